/*
 * Builds the mode list screen from XML files in the modes asset folder, parsing each into a Mode
 * with its commands and showing them through a ModeAdapter. Tapping a row stores that Mode in a
 * static field on XCmdActivity and then starts that activity.
 */
package miteno.kiwimote;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XModesActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmodes);

		List<Mode> modes = new ArrayList<>();
		// The try wraps the whole loop, so one read or parse error stops it: modes parsed before
		// the error are kept and the remaining files are skipped.
		try
		{
			AssetManager manager = getResources().getAssets();
			// list gives names relative to the folder, hence the prefix when each file is opened.
			String modesFiles[] = manager.list("modes");
			
			for (String modesFile : modesFiles)
			{
				// try-with-resources closes each stream, also when parseMode throws.
				try (InputStream xml = manager.open("modes/" + modesFile))
				{
					modes.add(parseMode(xml));
				}
			}
		}
		catch (IOException | XmlPullParserException e)
		{
			// Do nothing...
		}
		
		ModeAdapter modeAdapter = new ModeAdapter(this, modes);
        ListView  modeList = (ListView ) findViewById(R.id.lv_xmodes);
        modeList.setSelector(R.drawable.xmodes_selector);
        modeList.setAdapter(modeAdapter);
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position , long id)
			{
                // The static field is set before startActivity, so it is already in place when the
                // new activity is created.
                XCmdActivity.selectedCommandGroup = (Mode) parent.getItemAtPosition(position);
                startActivity(new Intent(getApplicationContext(), XCmdActivity.class));
            }
        });
	}
	
	/**
	 * Expects a strict layout: xmode holding name, description and commands in that order, each
	 * command holding info then hotkey. Any other element or order makes require throw.
	 */
	private Mode parseMode(InputStream in) throws XmlPullParserException, IOException
	{
		Mode mode = new Mode();
		ArrayList<Command> commands = new ArrayList<>();
		
	    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
	    parserFactory.setNamespaceAware(true);
	    XmlPullParser parser = parserFactory.newPullParser();
	    // A null encoding lets the parser detect it from the document itself.
	    parser.setInput(in, null);
	    // nextTag skips whitespace and throws if it meets text or anything that is not a start or
	    // end tag.
	    parser.nextTag();
	    
        parser.require(XmlPullParser.START_TAG, null, "xmode");
        
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "name");
        // nextText leaves the parser on the matching end tag, which the following require
        // confirms.
        String name = parser.nextText();
        parser.require(XmlPullParser.END_TAG, null, "name");
        
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "description");
        String description = parser.nextText();
        parser.require(XmlPullParser.END_TAG, null, "description");
        
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "commands");
        
        // Loops while the next tag opens another command; the closing commands tag ends it, so an
        // empty list gives a Mode with no commands.
        while (parser.nextTag() == XmlPullParser.START_TAG)
        {
        	parser.require(XmlPullParser.START_TAG, null, "command");
         
        	parser.nextTag();
        	parser.require(XmlPullParser.START_TAG, null, "info");
        	String info = parser.nextText();
        	parser.require(XmlPullParser.END_TAG, null, "info");
            
        	parser.nextTag();
        	parser.require(XmlPullParser.START_TAG, null, "hotkey");
        	String hotkey = parser.nextText();
        	parser.require(XmlPullParser.END_TAG, null, "hotkey");
        	
	        parser.nextTag();
	        parser.require(XmlPullParser.END_TAG, null, "command");
	        
	        commands.add(new Command(info, hotkey));
        }
	    
        parser.require(XmlPullParser.END_TAG, null, "commands");
        
        parser.nextTag();
        parser.require(XmlPullParser.END_TAG, null, "xmode");
        
        mode.setName(name);
        mode.setDescription(description);
        mode.setCommands(commands);
        
	    return mode;
	}
}
