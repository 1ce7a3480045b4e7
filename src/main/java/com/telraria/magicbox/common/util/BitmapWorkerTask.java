/*
 * Loads an image file into a Bitmap in the background step, then applies it in onPostExecute to
 * whichever views the constructor was given. Each constructor fills only its own weak references,
 * and onPostExecute skips every target whose reference is null or already cleared. For buttons, a
 * shared map records the sequence number of the latest task applied to each button, so an older
 * task that finishes late cannot replace a newer image. The isBound flag decides whether a button
 * gets the bitmap as its background or as a top compound drawable, and it stops tab layouts from
 * being changed.
 */
package com.telraria.magicbox.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.google.android.material.tabs.TabLayout;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BitmapWorkerTask extends CoroutineAsyncTask<String, Void, Bitmap> {
    /**
     * Tasks decode side by side, so a button's normal and selected images, asked for one after the
     * other, may end in either order: a button keeps the image of the latest task that it shows.
     */
    private static final AtomicLong ASKED = new AtomicLong();
    /**
     * Keys are weak, so a button's entry goes away once the button is collected. The map is
     * synchronized because every task shares it.
     */
    private static final Map<Button, Long> SHOWN = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The number is fixed when the task is built, so creation order decides which image wins. If
     * task 5 and task 6 target one button and task 6 finishes first, SHOWN holds 6, and task 5
     * then fails 6 < 5 and is skipped.
     */
    private final long asked = ASKED.incrementAndGet();
    /**
     * Weak references keep a pending task from holding a view alive. A null reference means that
     * kind of target was not passed in.
     */
    private WeakReference<ImageView> imageViewReference;
    private WeakReference<ImageButton> imageButtonReference;
    private WeakReference<Button> buttonReference;
    private WeakReference<LinearLayout> layoutReference;
    private WeakReference<RelativeLayout> rlayoutReference;
    private WeakReference<TabLayout> tablayoutReference;
    private WeakReference<MenuItem> menuItemReference;
    private WeakReference<ToggleButton> toggleButtonReference;

    private String filePath = null;
    /**
     * When true, a button gets the bitmap as a top compound drawable instead of a background, and
     * a tab layout is left unchanged.
     */
    public boolean isBound = false;
    /**
     * Selects which tab's icon is replaced when a tab layout is the target.
     */
    public int tabIndex = 0;

    /**
     * Each constructor sets only the references it receives, and all other targets stay null. A
     * null argument leaves its reference null as well.
     */
    public BitmapWorkerTask(MenuItem menuItem) {
        if (menuItem != null) {
            menuItemReference = new WeakReference<>(menuItem);
        } else {
            menuItemReference = null;
        }
    }

    public BitmapWorkerTask(ToggleButton toggleButton) {
        if (toggleButton != null) {
            toggleButtonReference = new WeakReference<>(toggleButton);
        } else {
            toggleButtonReference = null;
        }
    }

    public BitmapWorkerTask(ImageView imageView, ImageButton imageButton) {
        if (imageView != null) {
            imageViewReference = new WeakReference<>(imageView);
        } else {
            imageViewReference = null;
        }

        if (imageButton != null) {
            imageButtonReference = new WeakReference<>(imageButton);
        } else {
            imageButtonReference = null;
        }
    }

    public BitmapWorkerTask(ImageView imageView, Button button) {
        if (imageView != null) {
            imageViewReference = new WeakReference<>(imageView);
        } else {
            imageViewReference = null;
        }

        if (button != null) {
            buttonReference = new WeakReference<>(button);
        } else {
            buttonReference = null;
        }
    }

    public BitmapWorkerTask(ImageView imageView, Button button, LinearLayout layout) {
        if (imageView != null) {
            imageViewReference = new WeakReference<>(imageView);
        } else {
            imageViewReference = null;
        }

        if (button != null) {
            buttonReference = new WeakReference<>(button);
        } else {
            buttonReference = null;
        }

        if (layout != null) {
            layoutReference = new WeakReference<>(layout);
        } else {
            layoutReference = null;
        }
    }

    public BitmapWorkerTask(ImageView imageView, Button button, RelativeLayout layout) {
        if (imageView != null) {
            imageViewReference = new WeakReference<>(imageView);
        } else {
            imageViewReference = null;
        }

        if (button != null) {
            buttonReference = new WeakReference<>(button);
        } else {
            buttonReference = null;
        }

        if (layout != null) {
            rlayoutReference = new WeakReference<>(layout);
        } else {
            layoutReference = null;
        }
    }

    /**
     * The isBound and index values are stored first because onPostExecute reads them for both the
     * tab layout and the button.
     */
    public BitmapWorkerTask(TabLayout layout, Button button, boolean isBound, int index) {
        this.isBound = isBound;
        this.tabIndex = index;

        if (layout != null) {
            tablayoutReference = new WeakReference<>(layout);
        } else {
            tablayoutReference = null;
        }

        if (button != null) {
            buttonReference = new WeakReference<>(button);
        } else {
            buttonReference = null;
        }
    }

    public BitmapWorkerTask(Button button, boolean isBound) {
        this.isBound = isBound;

        if (button != null) {
            buttonReference = new WeakReference<>(button);
        } else {
            buttonReference = null;
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is used. A null or empty path returns null, and so does a file
        // that BitmapFactory cannot decode.
        filePath = params[0];
        AppLogs.e("Bitmap Filepath --->", filePath);
        if (filePath != null && !filePath.equalsIgnoreCase("")) {
            return BitmapFactory.decodeFile(filePath);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Each target block checks its own reference and the bitmap on its own, so a null bitmap
        // leaves every view as it was.
        if (imageViewReference != null && bitmap != null) {
            final ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        // A button with no entry counts as 0. The sequence starts at 1 through incrementAndGet, so
        // the first task for a button always passes. The new number is recorded before the image
        // is set.
        if (buttonReference != null && bitmap != null && SHOWN.getOrDefault(buttonReference.get(), 0L) < asked) {
            final Button button = buttonReference.get();
            Drawable d = null;
            SHOWN.put(button, asked);

            // An unbound button gets the bitmap as its background. Otherwise the bitmap becomes
            // the top compound drawable, sized to its intrinsic bounds and built with resources
            // from the static ReaderLaunchActivity instance, and any exception there is printed
            // and swallowed.
            if (button != null && !isBound) {
                button.setBackground(new BitmapDrawable(null, bitmap));
            } else {

                try {
                    d = new BitmapDrawable(ReaderLaunchActivity.readerLaunchActivity.getResources(), bitmap);
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, d, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (imageButtonReference != null && bitmap != null) {
            final ImageButton imageButton = imageButtonReference.get();
            if (imageButton != null) {
                imageButton.setBackground(new BitmapDrawable(null, bitmap));
            }
        }

        if (layoutReference != null && bitmap != null) {
            final LinearLayout layout = layoutReference.get();
            if (layout != null) {
                layout.setBackground(new BitmapDrawable(null, bitmap));
            }
        }

        if (rlayoutReference != null && bitmap != null) {
            final RelativeLayout layout = rlayoutReference.get();
            if (layout != null) {
                layout.setBackground(new BitmapDrawable(null, bitmap));
            }
        }

        if (tablayoutReference != null && bitmap != null) {
            final TabLayout layout = tablayoutReference.get();
            if (layout != null) {

                // Only unbound tab layouts change, and they get both the layout background and the
                // icon of the tab at tabIndex.
                if (!isBound) {
                    layout.setBackground(new BitmapDrawable(null, bitmap));
                    layout.getTabAt(tabIndex).setIcon(new BitmapDrawable(null, bitmap));
                }
            }
        }

        if (menuItemReference != null && bitmap != null) {
            final MenuItem menuItem = menuItemReference.get();
            if (menuItem != null) {
                menuItem.setIcon(new BitmapDrawable(null, bitmap));
            }
        }


        // A toggle button always gets the top compound drawable, whatever isBound says, and a
        // failure is printed rather than thrown.
        if (toggleButtonReference != null && bitmap != null) {
            final ToggleButton button = toggleButtonReference.get();
            if (button != null) {
                Drawable d = null;
                try {
                    d = new BitmapDrawable(ReaderLaunchActivity.readerLaunchActivity.getResources(), bitmap);
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, d, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
}
