/*
 * Backs a list view with a list of Mode objects: getCount and getItem read the list directly, and
 * getView fills one row layout with the mode's name and description. The constructor keeps the
 * caller's list reference, so changes the caller makes to that list show up in later calls.
 */
package miteno.kiwimote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Binds each Mode to an xmodes_row view that shows its name and description.
 */
public class ModeAdapter extends BaseAdapter
{
	private Context context;
	private List<Mode> modes;
	
	public ModeAdapter(Context context , List<Mode> modes)
	{
		this.context = context;
		this.modes = modes;
	}
	
	@Override
    public int getCount()
	{
        return modes.size();
    }
	
	@Override
    public Object getItem(int position)
	{
        return modes.get(position);
    }
	
	@Override
    public long getItemId(int position)
	{
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row is reused as it is; only a missing one is inflated, with attachToRoot
		// false because the parent list adds the row itself.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.xmodes_row, parent, false);
		}
		
		Mode mode = modes.get(position);
		
		TextView textViewName = (TextView) convertView.findViewById(R.id.tv_xmodes_name);
		TextView textViewDescription = (TextView) convertView.findViewById(R.id.tv_xmodes_description);
		
		textViewName.setText(mode.getName());
		textViewDescription.setText(mode.getDescription());
		
		return convertView;
	}
}
