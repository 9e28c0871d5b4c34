/*
 * Draws the phone's inline category list, one row per name, and reuses rows through a
 * CategoryViewHolder kept in each view's tag. The row whose name equals selectedCategory gets the
 * focused color with white text. Every other row gets no background and the publish-type text
 * color. ShowCategoryListClickListener sets selectedCategory from the shown category before each
 * redraw.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

import java.util.List;

final class CategoryListAdapter extends BaseAdapter {
	final YouTubeExportPopup owner;
   private List<String> categories;
   /**
    * Must be non-null before any row is drawn, because getView calls equals on it for every row.
    */
   String selectedCategory;
   private Context context;
   
   public CategoryListAdapter(YouTubeExportPopup owner, Context context,List categories)
   {
      this.owner = owner;
	  this.categories = categories;
      this.context = context;
   }
   
   @Override
   public final View getView(int pos, View inView, ViewGroup parent)
   {
      View v = inView;
      CategoryViewHolder holder;
      if (v == null) 
      {
           LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           holder = new CategoryViewHolder(this);
           // The row is inflated without a parent, and the holder is stored as its tag so a
           // recycled row skips the findViewById lookup.
           v = vi.inflate(R.layout.youtube_export_category_listitem , null);
           holder.txtvCategory = (TextView) v.findViewById(R.id.txtvCategory);
            v.setTag(holder);
      }
      else 
           holder = (CategoryViewHolder) v.getTag();
      holder.txtvCategory.setText(this.categories.get(pos));
      
      // Highlight the selected entry
      if(selectedCategory.equals(this.categories.get(pos)))
      {
    	  holder.txtvCategory.setBackgroundColor(context.getResources().getColor(R.color.wi_tool_focused));
    	  // -1 is 0xFFFFFFFF, which is opaque white.
    	  holder.txtvCategory.setTextColor(-1);
      }
      else
      {
    	  holder.txtvCategory.setBackgroundColor(0);
    	  holder.txtvCategory.setTextColor(context.getResources().getColor(R.color.wi_youtube_publish_type_color));
      }
      return v;
   }
   
   private void setSelectedCategory(String category)
   {
	   this.selectedCategory = category;
   }

   @Override
   public final int getCount() { return this.categories.size(); }
   @Override
   public final Object getItem(int i) { return null; }
   @Override
   public final long getItemId(int i) { return 0; }
}
