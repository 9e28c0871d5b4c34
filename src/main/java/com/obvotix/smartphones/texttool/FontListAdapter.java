/*
 * Adapter that fills the text tool's font list with one row per TextFontType constant. getView
 * reuses rows through a FontViewHolder kept in the view's tag. It sets each label's height and
 * typeface, then gives the label a fixed name and font family and style chosen by position.
 * bindFont holds the same position-to-font mapping without the height step.
 */
package com.obvotix.smartphones.texttool;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvotix.core.tools.texttool.TextFontType;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

final class FontListAdapter extends BaseAdapter {

	/**
	 * Supplies textTool, whose current font type and style are the base typeface for every row.
	 */
	final TextToolPanel panel;

    private Context context;
    private LayoutInflater inflater;
    
    public FontListAdapter(TextToolPanel panel,Context context) {
    	super();
    	this.panel=panel;
    	this.context=context;
    	
        // Got once here so that getView can inflate rows without looking up the service again.
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	
    }
    @Override
    public int getCount() {
        // One row per TextFontType constant, but the switch below names only positions 0 to 6.
        return TextFontType.values().length;
     }       
    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so a row's font is
        // known only from its position.
        return null;
    }

        // get Item id
        @Override
        public long getItemId(int position) {
                return 0;
        }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
		FontViewHolder holder;
        // A new row is inflated and its label is looked up once; the holder is stored in the tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
        	holder=new FontViewHolder(this);
                // With a null parent, the layout params of the inflated root element are not
                // applied.
                convertView = inflater.inflate(R.layout.font_item_list, null);
                holder.label=(TextView)convertView.findViewById(R.id.txtvFont); 
                convertView.setTag(holder);
        	
        	
        	
        } else{
       
        	// A recycled row brings back its holder, and the label still shows whatever text it
        	// had for its last position.
        	holder = (FontViewHolder)convertView.getTag();
        }
        
        // Integer division runs first: toolHeight 100 gives 25 * 3 = 75, and toolHeight 102 also
        // gives 75.
        holder.label.getLayoutParams().height=(ScreenLayout.toolHeight/4)*3; 
		// Base typeface from the tool; cases 0 to 6 then override it, and any other position keeps
		// it.
		holder.label.setTypeface(this.panel.textTool.getFontType(), this.panel.textTool.getFontStyle());        
        
        // Positions 0 to 2 are sans serif in normal, bold and italic; 3 and 4 are serif in normal
        // and bold; 5 and 6 are monospace in normal and bold.
        switch(position)
        {
  	    	case 0:
  	    	{
	    		holder.label.setText(TextFontType.eFontType_SansNormal.toString());
	    		holder.label.setTypeface((Typeface.SANS_SERIF));
	    	}break;
  	    	case 1:
  	    	{
	    		holder.label.setText(TextFontType.eFontType_SansBold.toString());
	    		holder.label.setTypeface((Typeface.SANS_SERIF),Typeface.BOLD);
	    	}break;
  	    	
  	    	
  	    	case 2:
  	    	{
	    		holder.label.setText(TextFontType.eFontType_SansItalic.toString());
	    		holder.label.setTypeface((Typeface.SANS_SERIF),Typeface.ITALIC);
	    	}break;
	    	case 3:
	    	{
	    		holder.label.setText(TextFontType.eFontType_SansSerif.toString());
	    		holder.label.setTypeface((Typeface.SERIF));
	    	}break; 
	    	case 4:
	    	{
	    		holder.label.setText(TextFontType.eFontType_SansSerifBold.toString());
	    		holder.label.setTypeface((Typeface.SERIF),Typeface.BOLD);
	    	}break; 
   
	    	case 5:
	    	{
	    		holder.label.setText(TextFontType.eFontType_SansMono.toString());
	    		holder.label.setTypeface((Typeface.MONOSPACE));
	    	}break; 
	    	case 6:
	    	{
	    		holder.label.setText(TextFontType.eFontType_SansMonoBold.toString());
	    		holder.label.setTypeface((Typeface.MONOSPACE),Typeface.BOLD);
	    	}break;  

        }
    	return convertView;
    }


    
    /**
     * Applies the same position-to-font mapping as getView to a holder, without changing the row
     * height.
     */
    private void bindFont(int position,FontViewHolder view)
    {

		view.label.setTypeface(this.panel.textTool.getFontType(), this.panel.textTool.getFontStyle());        
        switch(position)
        {
    	    	case 0:
    	    	{
    	    		view.label.setText(TextFontType.eFontType_SansNormal.toString());
    	    		view.label.setTypeface((Typeface.SANS_SERIF));
    	    	}break;
    	    	case 1:
    	    	{
    	    		view.label.setText(TextFontType.eFontType_SansBold.toString());
    	    		view.label.setTypeface((Typeface.SANS_SERIF),Typeface.BOLD);
    	    	}break;
    	    	
    	    	
    	    	case 2:
    	    	{
    	    		view.label.setText(TextFontType.eFontType_SansItalic.toString());
    	    		view.label.setTypeface((Typeface.SANS_SERIF),Typeface.ITALIC);
    	    	}break;
    	    	case 3:
    	    	{
    	    		view.label.setText(TextFontType.eFontType_SansSerif.toString());
    	    		view.label.setTypeface((Typeface.SERIF));
    	    	}break; 
    	    	case 4:
    	    	{
    	    		view.label.setText(TextFontType.eFontType_SansSerifBold.toString());
    	    		view.label.setTypeface((Typeface.SERIF),Typeface.BOLD);
    	    	}break; 
       
    	    	case 5:
    	    	{
    	    		view.label.setText(TextFontType.eFontType_SansMono.toString());
    	    		view.label.setTypeface((Typeface.MONOSPACE));
    	    	}break; 
    	    	case 6:
    	    	{
    	    		view.label.setText(TextFontType.eFontType_SansMonoBold.toString());
    	    		view.label.setTypeface((Typeface.MONOSPACE),Typeface.BOLD);
    	    	}break;  

            }

    	
    }   


	
}
