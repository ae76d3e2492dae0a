/*
 * Rescales a view tree so it fits a given content view while keeping its proportions. The factor
 * is the smaller of the width and height ratios, and scaleViewAndChildren applies it depth first
 * to each view's fixed sizes, margins and padding.
 */
package com.peldabex.home;

import android.view.View;
import android.view.ViewGroup;

public class Scale
{
    public static void scaleContents(View rootView, View contentView)
    {
    	// Uses the root's current size, which is 0 before layout; float division by 0 then gives
    	// Infinity or NaN instead of throwing.
    	scaleContents(rootView, contentView, rootView.getWidth(), rootView.getHeight());
    }
    
    public static void scaleContents(View rootView, View contentView, int width,int height) {
        float xScale = (float)contentView.getWidth() / width;
        float yScale = (float)contentView.getHeight() / height;
        // The smaller ratio keeps both dimensions inside the content view, e.g. content 540x1200
        // against 1080x1920 gives 0.5 and 0.625, so 0.5.
        float scale = Math.min(xScale, yScale);
        scaleViewAndChildren(rootView, scale,0);
      }

    /**
     * Edits each view's params in place, so calling it twice compounds the scale.
     */
    public static void scaleViewAndChildren(View root, float scale,int level) {

        // Retrieve the view's layout information
       ViewGroup.LayoutParams viewLayoutParams = root.getLayoutParams();
            // MATCH_PARENT and WRAP_CONTENT are negative constants, not sizes, so only explicit
            // pixel sizes are scaled; the compound assignment truncates, e.g. 101 at 0.5 becomes
            // 50.
            if (viewLayoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && viewLayoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                viewLayoutParams.width *= scale;
            }
            if (viewLayoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && viewLayoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                viewLayoutParams.height *= scale;
            }
            
        	if(viewLayoutParams instanceof ViewGroup.MarginLayoutParams)
        	{
	            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewLayoutParams;
	            marginLayoutParams.leftMargin *= scale;
	            marginLayoutParams.topMargin *= scale;
	            marginLayoutParams.rightMargin *= scale;
	            marginLayoutParams.bottomMargin *= scale;
        	}
            // Reapplies the edited params so the view lays out again.
            root.setLayoutParams(viewLayoutParams);

        // Padding is truncated the same way by the int cast.
        root.setPadding(
                (int) (root.getPaddingLeft() * scale),
                (int) (root.getPaddingTop() * scale),
                (int) (root.getPaddingRight() * scale),
                (int) (root.getPaddingBottom() * scale));

        // If the root view is a ViewGroup, scale all of its children recursively
        if (root instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) root;
            // level counts depth for each child but does not change the result.
            for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt)
                scaleViewAndChildren(groupView.getChildAt(cnt), scale,level+1);
        }
    }
}
