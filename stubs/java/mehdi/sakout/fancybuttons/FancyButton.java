/*
 * Stand-in for the fancybuttons library, which no registry here serves: a button whose icon
 * (its compound drawables) can be tinted.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Extends Button here, whereas the library's FancyButton is a LinearLayout.
 */
public class FancyButton extends Button {

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconColor(int color) {
        for (Drawable icon : getCompoundDrawables()) {
            if (icon != null) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
