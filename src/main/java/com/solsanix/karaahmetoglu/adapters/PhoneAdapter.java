package com.solsanix.karaahmetoglu.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsanix.karaahmetoglu.KaraahmetogluApplication;
import com.solsanix.karaahmetoglu.R;

//*********************************************************************************************************************************
// Class Information
//
// Class Name : PhoneAdapter.java
// Purpose : It creates the single list item view that shows a phone number.
// Core Methods : 
//                 getView     : It creates list item view
//                 getItem     : It returns the position of selected item. 
//*********************************************************************************************************************************
public class PhoneAdapter extends BaseAdapter {

    //**********************
    // Class Variables
    //**********************
    private Activity activity;
	   /**
	    * Static, so every PhoneAdapter shares this inflater and the latest constructor call
	    * replaces it for all of them.
	    */
	   private static LayoutInflater inflater=null;
	   public KaraahmetogluApplication app=new KaraahmetogluApplication();
	   public Context context;
	   public String number;
	   public Typeface tableFont;
	   public int fontSize;
	   public int fontColor;
	  
 //**********************************************************************************************************************************
 // Constructer Name : PhoneAdapter( Context c, String d, Typeface font, int color, int fSize)                                        
 // Input : Context c - It is used for getting the layout inflater.
 //         String d - It is the phone number shown in the list item.
 //         Typeface font - It is the font of list item text.
 //         int color - It is color value of list item text.
 //         int fSize - It is font size value of list item text.
 //*********************************************************************************************************************************
	   public PhoneAdapter( Context c, String d, Typeface font, int color, int fSize) {
	      inflater = ( LayoutInflater )c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      context = c;
	      number = d;
	      fontColor = color;
	      fontSize = fSize;
	      tableFont = font;
	   }
	   
 //**********************************************************************************************************************************
 // Method Name : getView(int position, View convertView, ViewGroup parent).                                                         
 // Input : position - position of selected list item.   
 //         convertView - View item of selected list item. 
 // Output : View - Row showing the phone number. 
 // Description : The phone number text is styled with the given font, color and size.
 //*********************************************************************************************************************************
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	      View vi=convertView;
	      // A recycled row is reused and only a new one is inflated, so the text and style below
	      // are set again on every call.
	      if(convertView==null)
	        vi = inflater.inflate(R.layout.form_phone,null);
	   
	       TextView text=(TextView)vi.findViewById(R.id.phone_number); 
	       text.setText(number);
	       text.setTypeface(tableFont);
	       text.setTextColor(fontColor);
	       // The int goes to setTextSize(float), which reads it as scaled pixels (sp).
	       text.setTextSize(fontSize);
	      
	      return vi;
	   }

		@Override
		public int getCount() {
			// Always exactly one row. getView ignores position and shows the same number.
			return 1;
		}
		
		@Override
		public Object getItem(int position) {
		     // Returns the position itself, not the phone number.
		     return position;
		}
		
		@Override
		public long getItemId(int position) {
			 return position;
		}
}
