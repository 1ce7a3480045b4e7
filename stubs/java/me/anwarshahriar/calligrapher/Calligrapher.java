/*
 * Stand-in for the calligrapher library (me.anwarshahriar:calligrapher, not served): sets the font
 * asset at the given path on every TextView of an activity's window.
 */
package me.anwarshahriar.calligrapher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class Calligrapher {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private final Context context;

    public Calligrapher(Context context) {
        this.context = context;
    }

    /** Applies the font to the activity's content, and to its action bar too when asked. */
    public void setFont(Activity activity, String fontPath, boolean includeActionBar) {
        Typeface typeface = typeface(fontPath);
        if (typeface == null) {
            return;
        }
        View root = includeActionBar ? activity.getWindow().getDecorView()
                : activity.findViewById(android.R.id.content);
        apply(root, typeface);
    }

    private Typeface typeface(String fontPath) {
        Typeface typeface = TYPEFACES.get(fontPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                return null; // no such font asset: the views keep their font
            }
            TYPEFACES.put(fontPath, typeface);
        }
        return typeface;
    }

    private static void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface old = textView.getTypeface();
            textView.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }
}
