/*
 * Feeds a list of Command objects to a list view, one inflated row per command showing its info
 * and hotkey. The list is kept as passed in, so each call reads whatever it holds at that moment.
 */
package miteno.kiwimote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CommandAdapter extends BaseAdapter
{
	private Context context;
	private List<Command> commands;
	
	public CommandAdapter(Context context , List<Command> commands)
	{
		this.context = context;
		this.commands = commands;
	}
	
	@Override
    public int getCount()
	{
        return commands.size();
    }
	
	@Override
    public Object getItem(int position)
	{
        return commands.get(position);
    }
	
	@Override
    public long getItemId(int position)
	{
		// The position doubles as the id, so an id names a row slot, not a particular command.
		return position;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A layout is inflated only when no recycled row is offered; a reused row keeps its layout
		// and only its two texts are reset.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with false applies its layout params without attaching the row.
			convertView = layoutInflater.inflate(R.layout.xcmd_row, parent, false);
		}
		
		Command command = commands.get(position);
		
		TextView textViewCommand = (TextView) convertView.findViewById(R.id.tv_xcmd_info);
		TextView textViewHotkey = (TextView) convertView.findViewById(R.id.tv_xcmd_hotkey);
		
		textViewCommand.setText(command.getInfo());
		textViewHotkey.setText(command.getHotkey());
		
		return convertView;
	}
}
