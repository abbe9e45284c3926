/*
 * Holder for one mode: name, description and command list. Each stays null until its setter runs,
 * and getCommands returns the stored list itself.
 */
package miteno.kiwimote;

import java.util.ArrayList;

public class Mode
{
	private String name;
	private String description;
	private ArrayList<Command> commands;
	
	public ArrayList<Command> getCommands()
	{
		return commands;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public void setCommands(ArrayList<Command> commands)
	{
		this.commands = commands;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
}
