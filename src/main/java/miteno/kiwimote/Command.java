/*
 * Holds one command's info text and hotkey text, as shown in each list row.
 */
package miteno.kiwimote;

public class Command
{
	private String info;
	private String hotkey;

	public Command(String info , String hotkey)
	{
		this.info = info;
		this.hotkey = hotkey;
	}
	
	public Command(){}

	public String getHotkey()
	{
		return hotkey;
	}

	public String getInfo()
	{
		return info;
	}
}
