/*
 * Loads a reader theme from a JSON file into a static map of ThemeItem entries keyed by element
 * name. It then applies the colors and images of those entries to the reader's toolbar, menu
 * items, tab bars, drawer buttons and page views, and builds content-note icon URLs. The
 * constructor clears the map and initializeContentThemeData fills it, so every setter and getter
 * must run after a successful parse; before that each lookup returns null and the resulting
 * exception is caught. Image entries are plain file names joined onto imagesPath, and most views
 * are filled through UIUtil's asynchronous bitmap loaders, with bundled drawables, colors or asset
 * URLs as fallbacks in many methods.
 */
package com.telraria.magicbox.reader.theme;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.tabs.TabLayout;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.contentNotes.constants.kt.ContentNoteConstants;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.fragments.ReaderFragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderThemeParser {

	/**
	 * Raw status string last read for a recording hotspot by getallDataForTeacherRecording; it
	 * stays set after the call returns.
	 */
	public String resultStr;
	/**
	 * Icon URL last returned by getContentNoteTeacherRecordingImage(String).
	 */
	public String resultStrPath;

	/**
	 * Activity whose public views, flags, database handlers and product id several methods read or
	 * write directly, so it must already hold those views when the theme setters run.
	 */
	ReaderLaunchActivity readerAct;

	/**
	 * Text of the theme file as last read by initializeContentThemeData, kept even when parsing it
	 * then fails.
	 */
	public String jsonStr;
	/**
	 * Hotspot GUID most recently passed to getContentNoteTeacherRecordingImage(String).
	 */
	public String HotspId;
	/**
	 * Location of the theme JSON file handed to AppUtil.readFileData.
	 */
	public String jsonPath;
	/**
	 * Folder prefix joined directly onto every theme image name with no separator added, so it
	 * must end with one; for example a prefix of /data/theme/ and a name of search.png give
	 * /data/theme/search.png.
	 */
	public String imagesPath;

	/**
	 * Static, so all instances and callers share one map; each constructor call replaces it with
	 * an empty map, discarding a theme parsed by an earlier instance until
	 * initializeContentThemeData runs again. Keys are the ElementName values from the theme file.
	 */
	public static HashMap<String, ThemeItem> themeDict;
	/**
	 * Only stores the paths and the activity and resets the shared map; no file is read until
	 * initializeContentThemeData is called.
	 */
	public ReaderThemeParser(String fileNameOrPath, String imgPath, ReaderLaunchActivity readerLaunchActivity) {
		this.jsonPath = fileNameOrPath;
		this.readerAct = readerLaunchActivity;
		this.imagesPath = imgPath;
		themeDict = new HashMap<String, ThemeItem>();
	}

	/**
	 * True when a Header_Glossary entry with a normal image value exists; if the entry is absent,
	 * the null from the map makes the chained call throw, which is caught and leaves the result
	 * false.
	 */
	public boolean isLtGlossary(){
		boolean isGlos = false;
		try{
			isGlos = themeDict.get("Header_Glossary").getElementImage().getNormalImage() != null ? true : false;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return isGlos;
	}

	/**
	 * Same check as isLtGlossary, for the Header_Self_Assessment entry.
	 */
	public boolean isLtSelfAssessment(){
		boolean isSelfAssessment = false;
		try{
			isSelfAssessment = themeDict.get("Header_Self_Assessment").getElementImage().getNormalImage() != null ? true : false;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return isSelfAssessment;
	}

	/**
	 * Reads the theme file, parses it as a JSON array and adds one ThemeItem per object element.
	 * Returns true once the whole array is processed and false on any exception, such as an
	 * unreadable file, text that is not a JSON array, or a section key whose value is not an
	 * object; entries added before such a failure stay in the map.
	 */
	public boolean initializeContentThemeData() {

		try {
			jsonStr = AppUtil.readFileData(jsonPath);
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				// optJSONObject returns null for array elements that are not objects, so those
				// elements are skipped rather than failing the parse.
				if (obj != null) {
					ThemeItem themeItem = new ThemeItem();

					themeItem.setElementName(obj.optString("ElementName"));

					// Each section is built only when its key is present, so an item can lack some
					// of its color or image parts; a missing Normal, Selected or Disabled key
					// inside a present section is stored through optString's default rather than
					// left null.
					if (obj.has("BackgroundColor")) {
						JSONObject bgColorDict = obj
								.optJSONObject("BackgroundColor");
						ThemeColor bgColorObj = new ThemeColor();
						bgColorObj.setNormalColor(bgColorDict
								.optString("Normal", ""));
						bgColorObj.setSelectedColor(bgColorDict
								.optString("Selected", ""));
						bgColorObj.setDisabledColor(bgColorDict
								.optString("Disabled", ""));

						themeItem.setBackgroundColor(bgColorObj);
					}

					// TintColor is read as a single string, not a state object, so only the normal
					// slot of its ThemeColor is filled.
					if (obj.has("TintColor")) {
						ThemeColor tintColorObj = new ThemeColor();
						tintColorObj.setNormalColor(obj.optString(
								"TintColor", ""));
						themeItem.setTintColor(tintColorObj);
					}

					if (obj.has("TextColor")) {
						JSONObject textColorDict = obj
								.optJSONObject("TextColor");
						ThemeColor textColorObj = new ThemeColor();
						textColorObj.setNormalColor(textColorDict
								.optString("Normal", ""));
						textColorObj.setSelectedColor(textColorDict
								.optString("Selected", ""));
						textColorObj.setDisabledColor(textColorDict
								.optString("Disabled", ""));

						themeItem.setTextColor(textColorObj);
					}

					// Image values are bare file names; they are joined onto imagesPath only
					// later, when a setter or URL builder uses them.
					if (obj.has("Image")) {
						JSONObject imageDict = obj.optJSONObject("Image");
						ThemeImage imageObj = new ThemeImage();
						imageObj.setNormalImage(imageDict.optString(
								"Normal", ""));
						imageObj.setSelectedImage(imageDict
								.optString("Selected", ""));
						imageObj.setDisabledImage(imageDict
								.optString("Disabled", ""));

						themeItem.setElementImage(imageObj);
					}

					// Putting by name means a duplicate ElementName overwrites the earlier entry,
					// so the last one in the array wins.
					themeDict.put(themeItem.getElementName(), themeItem);
				}
			}

			return true;

		} catch (Exception exception) {
			exception.printStackTrace();

			return false;
		}
	}

	/**
	 * Picks the selected or normal image of the named entry and hands the full path to UIUtil's
	 * loader for the ImageButton; an unknown name throws on the null item and the button is left
	 * as it was.
	 */
	public void setUpReaderImageButtonThemeForState(ImageButton button,
			String elementName, boolean isSelected) {

		try {

			ThemeItem themeItem = themeDict.get(elementName);

			if (isSelected) {
				String selectedImage = themeItem.getElementImage()
						.getSelectedImage();
				UIUtil.loadBitmapAsynchronously(null, button, imagesPath
						+ selectedImage, null);
			} else {
				String normalImage = themeItem.getElementImage()
						.getNormalImage();
				UIUtil.loadBitmapAsynchronously(null, button, imagesPath
						+ normalImage, null);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sets the drawable resource buttonId as the button's top compound drawable and makes the text
	 * bold when selected, normal otherwise; the Button tab-bar method below calls it as its
	 * fallback when a theme image is missing.
	 */
	public void setUpReaderButtonThemeForState(Button button, int position,
			int buttonId, boolean isSelected) {

		try {

			ThemeItem themeItem = themeDict.get(buttonId);

			if (isSelected) {
				// Both branches set the same resource because the caller already chose the
				// selected or normal drawable, so only the typeface differs between them.
				button.setCompoundDrawablesWithIntrinsicBounds(0, buttonId, 0, 0);
				button.setTypeface(null, Typeface.BOLD);

			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(0, buttonId, 0, 0);
				button.setTypeface(null, Typeface.NORMAL);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Replaces the icon of the tab at position with the drawable resource buttonId in both states;
	 * a position with no tab makes getTabAt return null, and the resulting exception is caught.
	 */
	public void setUpReaderButtonThemeForState(TabLayout button, int position,
			int buttonId, boolean isSelected) {

		try {
			ThemeItem themeItem = themeDict.get(buttonId);

			if (isSelected) {
				// The drawable comes from the app's own resources through the application context,
				// not from the theme folder.
				button.getTabAt(position).setIcon(MagicBoxApp.appContext.getResources().getDrawable(buttonId));
			} else {
				button.getTabAt(position).setIcon(MagicBoxApp.appContext.getResources().getDrawable(buttonId));
			}
		}catch (Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Maps the numeric tab id to a theme entry, 1 bookmarks, 2 highlights, 3 notes, 4
	 * collaboration, and passes the TabLayout, isInnerLayout and that same id to UIUtil's loader;
	 * any other id changes nothing.
	 */
	public void setUpReaderHeaderTabBarMyNotesThemeForState(boolean isInnerLayout, TabLayout button, int position, int buttonId, boolean isSelected) {

		// Each id has its own try block, and since the ids are distinct at most one block runs per
		// call.
		if(buttonId==1) {
			try {
				if (isSelected) {
					String selectedImage = themeDict.get("Reader_Header_Bookmark_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + selectedImage, isInnerLayout, 1);

				} else {
					String normalImage = themeDict.get("Reader_Header_Bookmark_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + normalImage, isInnerLayout, 1);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		if(buttonId==3) {
			try {
				if (isSelected) {

					String selectedImage = themeDict.get("Reader_Header_Notes_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + selectedImage, isInnerLayout, 3);

				} else {

					String normalImage = themeDict.get("Reader_Header_Notes_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + normalImage, isInnerLayout, 3);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		if(buttonId==2) {
			try {
				if (isSelected) {
					String selectedImage = themeDict.get("Reader_Header_Highlights_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + selectedImage, isInnerLayout, 2);

				} else {
					String normalImage = themeDict.get("Reader_Header_Highlights_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + normalImage, isInnerLayout, 2);

				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		if(buttonId==4) {
			try {
				if (isSelected) {


					String selectedImage = themeDict.get("Reader_Header_Collaboration_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + selectedImage, isInnerLayout, 4);

				} else {

					String normalImage = themeDict.get("Reader_Header_Collaboration_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(button, null, imagesPath + normalImage, isInnerLayout, 4);

				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	/**
	 * Button counterpart of the TabLayout version with the same id mapping, except that a missing
	 * theme entry or image falls back to the bundled selected or normal tab drawable through
	 * setUpReaderButtonThemeForState, which also toggles bold text.
	 */
	public void setUpReaderHeaderTabBarMyNotesThemeForState(boolean isInnerLayout, Button button, int position, int buttonId, boolean isSelected) {

		if(buttonId==1) {
			try {
				if (isSelected) {
					String selectedImage = themeDict.get("Reader_Header_Bookmark_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + selectedImage, isInnerLayout, 1);
				} else {
					String normalImage = themeDict.get("Reader_Header_Bookmark_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + normalImage, isInnerLayout, 1);
				}
			} catch (Exception exception) {
				// fall back to the bundled drawables when the theme has no image
				try{
					if (isSelected) {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_bookmarks_selected_tab, isSelected);
					} else {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_bookmarks_normal_tab, isSelected);
					}
				}catch (Exception ex){
					ex.printStackTrace();
					// Returning here ends the call early; because only one id block can match, the
					// later blocks would not have run anyway.
					return;
				}
			}
		}

		if(buttonId==3) {
			try {
				if (isSelected) {

					String selectedImage = themeDict.get("Reader_Header_Notes_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + selectedImage, isInnerLayout, 3);
				} else {

					String normalImage = themeDict.get("Reader_Header_Notes_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + normalImage, isInnerLayout, 3);
				}
			} catch (Exception exception) {
				try{
					if (isSelected) {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_notes_selected_tab, isSelected);
					} else {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_notes_normal_tab, isSelected);
					}
				}catch (Exception ex){
					ex.printStackTrace();
					return;
				}
			}
		}

		if(buttonId==2) {
			try {
				if (isSelected) {
					String selectedImage = themeDict.get("Reader_Header_Highlights_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + selectedImage, isInnerLayout, 2);
				} else {
					String normalImage = themeDict.get("Reader_Header_Highlights_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + normalImage, isInnerLayout, 2);
				}
			} catch (Exception exception) {
				try{
					if (isSelected) {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_highlights_selected_tab, isSelected);
					} else {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_highlights_normal_tab, isSelected);
					}
				}catch (Exception ex){
					ex.printStackTrace();
					return;
				}
			}
		}

		if(buttonId==4){
			try {
				if (isSelected) {
					String selectedImage = themeDict.get("Reader_Header_Collaboration_Tabbar").getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + selectedImage, isInnerLayout, 4);
				} else {
					String normalImage = themeDict.get("Reader_Header_Collaboration_Tabbar").getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(null, button, imagesPath + normalImage, isInnerLayout, 4);
				}
			}catch (Exception exception){
				try{
					if (isSelected) {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_colloboration_selected_tab, isSelected);
					} else {
						setUpReaderButtonThemeForState(button, position, R.drawable.reader_colloboration_normal_tab, isSelected);
					}
				}catch (Exception ex){
					ex.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * Sets the menu item icon synchronously with Drawable.createFromPath instead of the async
	 * loader, and handles only three names. Search has no fallback, while help and settings fall
	 * back to bundled icons when the entry or its image lookup throws. A file that cannot be
	 * decoded makes createFromPath return null rather than throw, so that case never reaches the
	 * fallback.
	 */
	public void setUpReaderHeaderThemeForState(MenuItem button, String elementName){
		if(elementName.equals("Header_Search")){
			try {

				String normalImage = themeDict.get(elementName).getElementImage().getNormalImage();
				button.setIcon(Drawable.createFromPath(imagesPath + normalImage));

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if(elementName.equals("Header_Help_Button")) {
			try{
				String normalImage = themeDict.get(elementName).getElementImage().getNormalImage();
				button.setIcon(Drawable.createFromPath(imagesPath + normalImage));
			} catch (Exception e) {
				e.printStackTrace();
				button.setIcon(R.drawable.reader_help_normal);
			}
		} else if(elementName.equals("Header_Settings_Button_Tablet")) {
			try{
				String normalImage = themeDict.get(elementName).getElementImage().getNormalImage();
				button.setIcon(Drawable.createFromPath(imagesPath + normalImage));
			} catch (Exception e) {
				e.printStackTrace();
				button.setIcon(R.drawable.reader_settings_normal);
			}
		}
	}

	/**
	 * Colors a segmented drawer button from the Drawer_Segmented_Buttons entry, taking background
	 * and text color from the same state pair; Color.parseColor throws on a malformed color
	 * string, which stops the remaining steps, so the background may change while the text color
	 * does not.
	 */
	public void setUpSegmentThemeForState(Button button, boolean isSelected) {

		try {
			ThemeItem themeItem = themeDict.get("Drawer_Segmented_Buttons");

			if (isSelected) {
				button.setBackgroundColor(Color.parseColor(themeItem.getBackgroundColor().getNormalColor()));
				button.setTextColor(Color.parseColor(themeItem.getTextColor().getNormalColor()));

			} else {
				button.setBackgroundColor(Color.parseColor(themeItem.getBackgroundColor().getSelectedColor()));
				button.setTextColor(Color.parseColor(themeItem.getTextColor().getSelectedColor()));
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Wraps the existing overflow icon with DrawableCompat and tints it; mutate gives the drawable
	 * its own state so the tint does not spread to other drawables loaded from the same resource.
	 * Does nothing when the toolbar has no overflow icon.
	 */
	public void setOverflowButtonColor(final Toolbar toolbar, final int color) {
		final Drawable overflow = toolbar.getOverflowIcon();
		if (overflow != null) {
			final Drawable wrapped = DrawableCompat.wrap(overflow);
			DrawableCompat.setTint(wrapped.mutate(), color);
			toolbar.setOverflowIcon(wrapped);
		}
	}

	/**
	 * Replaces the overflow icon with the theme image loaded synchronously from imagesPath, or
	 * with the bundled overflow drawable when the entry lookup throws; in both cases the icon
	 * changes only if the toolbar already has one.
	 */
	public void setOverflowButtonImage(final Toolbar toolbar, String elementName){
		final Drawable overflow = toolbar.getOverflowIcon();
		Drawable wrapped = null;
		try{
			String normalImage = themeDict.get(elementName).getElementImage().getNormalImage();
			wrapped = Drawable.createFromPath(imagesPath + normalImage);
			if(overflow != null)
				toolbar.setOverflowIcon(wrapped);

		}catch (Exception e){
			e.printStackTrace();
			wrapped = MagicBoxApp.appContext.getResources().getDrawable(R.drawable.reader_overflow_menu_normal);
			if (overflow != null) {
				toolbar.setOverflowIcon(wrapped);
			}
		}
	}

	public void setUpActionBarOverFlowDesign(){

	}

	/**
	 * Themes the toolbar in a fixed order: background color from the Header entry, then the
	 * overflow icon, then the icon of each known menu item through setReaderHeaderBarMenuItemImage
	 * in its normal state.
	 */
	public void setUpActionBarDesign(Toolbar toolbar, Menu menu){
		ThemeItem readerItem = themeDict.get("Header");
		// The Header lookup runs before the try, but a null item is only dereferenced inside it,
		// so a missing entry and an unparsable color both end in the temporarytheme color
		// resource.
		try {
			String normalImageName = readerItem.getBackgroundColor().getNormalColor();
			toolbar.setBackground(new ColorDrawable(Color.parseColor(normalImageName)));
		} catch (Exception e) {
			e.printStackTrace();
			toolbar.setBackgroundColor(MagicBoxApp.appContext.getResources().getColor(R.color.temporarytheme));
		}
		setOverflowButtonImage(toolbar, "Header_OverflowMenu");

		// Each menu item has its own try block so one failing item does not stop the rest, and
		// items the current menu lacks are skipped because findItem returns null for them.
		try{
			MenuItem itemSearch = menu.findItem(R.id.action_reader_search);
			if (itemSearch != null) {
				ReaderThemeParser.this.setReaderHeaderBarMenuItemImage(itemSearch, "Header_Search", false);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		try {
			MenuItem itemDrawing = menu.findItem(R.id.action_reader_drawing_tool);
			if (itemDrawing != null) {
				ReaderThemeParser.this.setReaderHeaderBarMenuItemImage(itemDrawing, "Header_Drawing", false);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		try {
			MenuItem itemTabletSettings = menu.findItem(R.id.action_reader_settings);
			if (itemTabletSettings != null) {
				ReaderThemeParser.this.setReaderHeaderBarMenuItemImage(itemTabletSettings, "Header_Settings_Button_Tablet", false);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		try{
			MenuItem itemRecording = menu.findItem(R.id.action_page_level_recording);
			if (itemRecording != null) {
				ReaderThemeParser.this.setReaderHeaderBarMenuItemImage(itemRecording, "Header_Audio_Recorder", false);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		try{
			MenuItem itemHelp = menu.findItem(R.id.action_reader_help);
			if (itemHelp != null) {
				ReaderThemeParser.this.setReaderHeaderBarMenuItemImage(itemHelp, "Header_Help_Button", false);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void setUpReaderBaseDesign(){

	}

	public void setUpReaderMenuDesign(){

	}

	/**
	 * Loads an image of the Drawer_Settings_Switch_Word_Highlighting entry into the activity's
	 * switchTextHighlight view, choosing between the selected and normal image according to
	 * isSelected.
	 */
	public void setSMILSettingsImageForState(boolean isSelected){
		try {
			ThemeItem imageItem = themeDict.get("Drawer_Settings_Switch_Word_Highlighting");

			if (!isSelected) {
				String selectedImage = imageItem.getElementImage().getSelectedImage();
				UIUtil.loadBitmapAsynchronously(null, readerAct.switchTextHighlight, imagesPath + selectedImage);

			} else {
				String normalImage = imageItem.getElementImage().getNormalImage();
				UIUtil.loadBitmapAsynchronously(null, readerAct.switchTextHighlight, imagesPath + normalImage);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the draggable-button image into bookSMILDragView, then maps position to a state of the
	 * Page_SMIL_Button entry, 0 disabled, 1 normal and 2 selected, setting both the static
	 * smilTextView text color and the bookSMILMenuBtn background. Any other position updates only
	 * the drag view.
	 */
	public void setSMILThemeState(int position){
		try{
			ThemeItem themeItem;

			// This lookup shares the try with the switch, so when the draggable entry is missing
			// the SMIL button and text are not updated either.
			String normalImage = themeDict.get("Drawing_Tool_Draggable_Button").getElementImage().getNormalImage();
			UIUtil.loadBitmapAsynchronously(readerAct.bookSMILDragView, null, imagesPath + normalImage);
			AppLogs.e("SMIL Layout theme state and imagePath:"+position+", "+imagesPath + normalImage);
			switch(position){
				case 0:
					themeItem = themeDict.get("Page_SMIL_Button");

					int disabledColor  = Color.parseColor(themeItem.getTextColor().getDisabledColor());
					ReaderLaunchActivity.smilTextView.setTextColor(disabledColor);

					String disabledImage = themeItem.getElementImage().getDisabledImage();
					AppLogs.e("SMIL Layout theme state and imagePath:"+position+", "+imagesPath + normalImage);
					// Unlike the drag view, this background is built synchronously from the bitmap
					// ImageCache returns for the full path.
					readerAct.bookSMILMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + disabledImage)));
					break;
				case 1:
					themeItem = themeDict.get("Page_SMIL_Button");

					int normalColor  = Color.parseColor(themeItem.getTextColor().getNormalColor());
					ReaderLaunchActivity.smilTextView.setTextColor(normalColor);

					String normalPageImage = themeItem.getElementImage().getNormalImage();
					AppLogs.e("SMIL Layout theme state and imagePath:"+position+", "+imagesPath + normalImage);
					readerAct.bookSMILMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + normalPageImage)));
					break;
				case 2:
					themeItem = themeDict.get("Page_SMIL_Button");

					int selectedColor  = Color.parseColor(themeItem.getTextColor().getSelectedColor());
					ReaderLaunchActivity.smilTextView.setTextColor(selectedColor);

					String selectedImage = themeItem.getElementImage().getSelectedImage();
					AppLogs.e("SMIL Layout theme state and imagePath:"+position+", "+imagesPath + normalImage);
					readerAct.bookSMILMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + selectedImage)));
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same position mapping as setSMILThemeState for the Page_TTS_Button entry, applied to the
	 * first page's bookPgeTTS drag view and PageTTsMenuBtn background; no text color is applied to
	 * any view.
	 */
	public void setPageTTSThemeState(int position){
		try{
			ThemeItem themeItem;

			String normalImage = themeDict.get("Drawing_Tool_Draggable_Button").getElementImage().getNormalImage();
			UIUtil.loadBitmapAsynchronously(readerAct.bookPgeTTS, null, imagesPath + normalImage);

			switch(position){
				case 0:
					themeItem = themeDict.get("Page_TTS_Button");

					themeItem.getTextColor().getDisabledColor();

					String disabledImage = themeItem.getElementImage().getDisabledImage();
					readerAct.PageTTsMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + disabledImage)));
					break;
				case 1:
					themeItem = themeDict.get("Page_TTS_Button");

					themeItem.getTextColor().getNormalColor();

					String normalPageImage = themeItem.getElementImage().getNormalImage();
					readerAct.PageTTsMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + normalPageImage)));
					break;
				case 2:
					themeItem = themeDict.get("Page_TTS_Button");

					themeItem.getTextColor().getSelectedColor();

					String selectedImage = themeItem.getElementImage().getSelectedImage();
					readerAct.PageTTsMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + selectedImage)));
					break;

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Second-page copy of setPageTTSThemeState that writes to bookTwoPgeTTS and twoPageTTsMenuBtn
	 * instead.
	 */
	public void setPageTTSThemeStatePage2(int position){
		try{
			ThemeItem themeItem;

			String normalImage = themeDict.get("Drawing_Tool_Draggable_Button").getElementImage().getNormalImage();

			UIUtil.loadBitmapAsynchronously(readerAct.bookTwoPgeTTS, null, imagesPath + normalImage);

			switch(position){
				case 0:
					themeItem = themeDict.get("Page_TTS_Button");

					themeItem.getTextColor().getDisabledColor();

					String disabledImage = themeItem.getElementImage().getDisabledImage();
					readerAct.twoPageTTsMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + disabledImage)));
					break;
				case 1:
					themeItem = themeDict.get("Page_TTS_Button");

					themeItem.getTextColor().getNormalColor();

					String normalPageImage = themeItem.getElementImage().getNormalImage();
					readerAct.twoPageTTsMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + normalPageImage)));
					break;
				case 2:
					themeItem = themeDict.get("Page_TTS_Button");

					themeItem.getTextColor().getSelectedColor();

					String selectedImage = themeItem.getElementImage().getSelectedImage();
					readerAct.twoPageTTsMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + selectedImage)));
					break;

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Paints the fragment's root view with the Reader_Page background color, then gives the left
	 * and right audio play buttons the same Page_AudioRecorderIcon image; because both steps share
	 * one try, a failed color parse also skips the audio icons.
	 */
	public void setUpReaderPageDesign(ReaderFragment pageFragment){
		try{
			ThemeItem pageItem = themeDict.get("Reader_Page");
			String hexaColorCode = pageItem.getBackgroundColor().getNormalColor();
			pageFragment.view.setBackgroundColor(Color.parseColor(hexaColorCode));

			ThemeItem readerAudioPlayBtnItem = themeDict.get("Page_AudioRecorderIcon");
			String normalImage = readerAudioPlayBtnItem.getElementImage().getNormalImage();
			UIUtil.loadBitmapAsynchronously(null, pageFragment.pageAudioPlayBtnLeft, imagesPath + normalImage);
			UIUtil.loadBitmapAsynchronously(null, pageFragment.pageAudioPlayBtnRight, imagesPath + normalImage);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}



	/**
	 * Builds a URL for a non-text content note icon. Each case first stores a bundled asset URL
	 * and then overwrites it with a file URL into the theme folder, so when the theme lookup
	 * throws, the outer catch leaves the asset URL to be returned. An unrecognised type, and the
	 * product link type when its entry is missing, return the initial link asset URL.
	 */
	public String getContentNoteNonTextImage(int note_type, String trasactioId){
		String imageUrl = "file:///android_asset/content_notes_img/note_link.png";
		try{
			switch(note_type){
				case ContentNoteConstants.CONTENT_NOTE_TYPE_VIDEO:
					imageUrl = "file:///android_asset/content_notes_img/note_video.png";
					String normalImage = themeDict.get("Page_ContentNoteVideo_Icon").getElementImage().getNormalImage();
					imageUrl = "file://"+imagesPath+normalImage;
					break;
				case ContentNoteConstants.CONTENT_NOTE_TYPE_AUDIO:
					imageUrl = "file:///android_asset/content_notes_img/note_audio.png";
					String normalAudioImage = themeDict.get("Page_ContentNoteAudio_Icon").getElementImage().getNormalImage();
					imageUrl = "file://"+imagesPath+normalAudioImage;
					break;
				case ContentNoteConstants.CONTENT_NOTE_TYPE_IMAGE:
					imageUrl = "file:///android_asset/content_notes_img/note_image.png";
					String normalImageIcon = themeDict.get("Page_ContentNoteImage_Icon").getElementImage().getNormalImage();
					imageUrl = "file://"+imagesPath+normalImageIcon;
					break;
				case ContentNoteConstants.CONTENT_NOTE_TYPE_DOCUMENT:
					imageUrl = "file:///android_asset/content_notes_img/note_doc.png";
					String normalDoc = themeDict.get("Page_ContentNoteDocument_Icon").getElementImage().getNormalImage();
					imageUrl = "file://"+imagesPath+normalDoc;
					break;
				case ContentNoteConstants.CONTENT_NOTE_TYPE_PRODUCT_LINK:
					String normalProduct = themeDict.get("Page_ContentProductLink_Icon").getElementImage().getNormalImage();
					imageUrl = "file://"+imagesPath+normalProduct;
					break;
				// Link notes prefer a downloaded thumbnail recorded for the transaction; only when
				// the hotspot data has no thumbnailPath does the code fall through to the theme
				// URL icon below.
				case ContentNoteConstants.CONTENT_NOTE_TYPE_LINK:
					try{
						JSONObject obj = readerAct.mreadOfflineDBHandler.getAssessmentsHotspotDataFromTransactionId(trasactioId);
						if(obj.has("thumbnailPath")){
							try{
								String resImagePath = obj.getString("thumbnailPath");
								// A value containing a brace is treated as a JSON object of
								// per-density paths, and the entry for this device's density id is
								// used.
								if(obj.getString("thumbnailPath").contains("{")) {
									JSONObject iconJObject = new JSONObject(obj.getString("thumbnailPath"));
									resImagePath = iconJObject.getString(AppUtil.getDeviceDensityId());
								}
								// downloaded thumbnails are stored as "<folder>_<file>"
								String[] arrImaageGroup = resImagePath.split("/");
								// Takes the last two path segments; for example
								// a/b/thumbs/icon.png becomes the download path followed by
								// thumbs_icon.png. A path without a slash makes the index
								// negative, the catch sets an empty URL and the break below still
								// ends the case.
								imageUrl = AppConstants.ReaderImageDownloadPath + arrImaageGroup[arrImaageGroup.length - 2] + "_" + arrImaageGroup[arrImaageGroup.length - 1];
							}catch (Exception ex){
								ex.printStackTrace();
								imageUrl = "";
							}
							break;
						}
					}catch (Exception ex){
						ex.printStackTrace();
						imageUrl = "";
						break;
					}
					String normal = themeDict.get("Page_ContentNoteURL_Icon").getElementImage().getNormalImage();
					imageUrl = "file://"+imagesPath+normal;
					break;

			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return imageUrl;
	}

	/**
	 * Returns the theme's text-note icon as a file URL, or the bundled note_text asset URL when
	 * the entry or its image lookup throws.
	 */
	public String getContentNoteTextImage(){
		String imageUrl = null;
		try{
			imageUrl = "file:///android_asset/content_notes_img/note_text.png";

			String normalImage = themeDict.get("Page_ContentNoteText_Icon").getElementImage().getNormalImage();
			imageUrl = "file://"+imagesPath+normalImage;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * Same pattern for the teacher recording icon, with audio_icon_page as the bundled fallback.
	 */
	public  String getContentNoteTeacherRecordingImage(){
		String imageUrl = null;
		try{
			imageUrl = "file:///android_asset/content_notes_img/audio_icon_page.png";

			String normalImage = themeDict.get("Page_ContentNoteRecording_Icon").getElementImage().getNormalImage();
			imageUrl = "file://"+imagesPath+normalImage;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return imageUrl;
	}

	/**
	 * Stores the hotspot id, marks the activity's insert as finished when no connection is
	 * available, and returns the icon URL chosen by getallDataForTeacherRecording, also keeping it
	 * in resultStrPath.
	 */
	public String getContentNoteTeacherRecordingImage(String hotspotGUID){

		HotspId = hotspotGUID;
		if(!AppUtil.isInternetAvailableOnDevice()){
			readerAct.isInsertFinish = true;
		}
		resultStrPath = getallDataForTeacherRecording(HotspId);
		return resultStrPath;
	}


	/**
	 * Picks the recording icon from the resource status stored for the hotspot: no status, a
	 * DELETE, or a NOTSUBMIT insert gives the plain recording icon; a SUBMIT or PENDING insert
	 * gives the submitted icon; any other pair also gives the plain icon. Theme lookup failures
	 * return an empty URL.
	 */
	public String getallDataForTeacherRecording(String HotspId){
		AudioAnnotationsDBHandler.getInstance(readerAct);
		String contantId = readerAct.productID;
		resultStr = AudioAnnotationsDBHandler.getInstance(readerAct).getResourceStatus(HotspId);
		String imageUrl = null;
		String status = null;
		String type = null;
		// stored as "<status>#####<type>"
		if(resultStr != null) {
			// For example SUBMIT#####INSERT splits into status SUBMIT and type INSERT, which
			// selects the submitted icon below.
			status = resultStr.split("#####")[0];
			type = resultStr.split("#####")[1];
		}

		try{
			// Testing status for null first keeps the type checks from running when no record was
			// found, since type is null too in that case.
			if(status == null || type.equals("DELETE") || (status.equals("NOTSUBMIT") && type.equals("INSERT"))){
				String normalImage = themeDict.get("Page_ContentNoteRecording_Icon").getElementImage().getNormalImage();
				imageUrl = "file://"+readerAct.readerThemeParser.imagesPath+normalImage;
			}else if((status.equals("SUBMIT") && type.equals("INSERT")) || (status.equals("PENDING") && type.equals("INSERT"))){
				String normalImage = themeDict.get("Page_ContentNoteRecordingSubmitted_Icon").getElementImage().getNormalImage();
				imageUrl = "file://"+imagesPath+normalImage;
			}else{
				String normalImage = themeDict.get("Page_ContentNoteRecording_Icon").getElementImage().getNormalImage();
				imageUrl = "file://"+readerAct.readerThemeParser.imagesPath+normalImage;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			imageUrl = "";
		}
		return imageUrl;
	}

	/**
	 * Theme assessment icon as a file URL, falling back to the bundled assessmetHotpsot asset when
	 * the entry or its image lookup throws.
	 */
	public String getAssessmentPageIconImage(){
		String imageUrl = null;

		try{
			imageUrl = "file:///android_asset/content_notes_img/assessmetHotpsot.png";

			String normalImage = themeDict.get("Page_Assessment_Icon").getElementImage().getNormalImage();
			imageUrl = "file://"+imagesPath+normalImage;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return imageUrl;
	}

	/**
	 * The Page_Assessment_Icon lookup only checks that the entry exists; the returned URL names
	 * onpage_question_hotspot.png in the theme folder, and the bundled asset is used only when
	 * that check throws.
	 */
	public String getAssessmentQuestionIconImage(){
		String imageUrl = null;

		try{
			themeDict.get("Page_Assessment_Icon").getElementImage().getNormalImage();
			imageUrl = "file://"+imagesPath+"onpage_question_hotspot.png";
		}catch(Exception ex){
			ex.printStackTrace();
			imageUrl = "file:///android_asset/content_notes_img/assessmetHotpsot.png";
		}

		return imageUrl;
	}

	/**
	 * Quiz icon from Page_Quiz_Icon, sharing the assessment asset as its fallback.
	 */
	public String getQuizPageIconImage(){
		String imageUrl = null;

		try{
			imageUrl = "file:///android_asset/content_notes_img/assessmetHotpsot.png";

			String normalImage = themeDict.get("Page_Quiz_Icon").getElementImage().getNormalImage();
			imageUrl = "file://"+imagesPath+normalImage;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return imageUrl;
	}

	/**
	 * Loads the selected or normal image of Drawer_Menu_AutoPageView into the button; a missing
	 * entry throws on the null item and leaves the button unchanged.
	 */
	public void setAutoPageButtonImage(Button reference, boolean isSelected){
		try {
			ThemeItem itemImage = themeDict.get("Drawer_Menu_AutoPageView");
			if (isSelected) {

				String selectedImage = itemImage.getElementImage().getSelectedImage();
				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath + selectedImage);


			} else {
				String normalImage = itemImage.getElementImage().getNormalImage();
				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath + normalImage);

			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Same as setAutoPageButtonImage for the Drawer_Menu_OnePageView entry.
	 */
	public void setOnePageButtonImage(Button reference, boolean isSelected){
		try {
			ThemeItem itemImage = themeDict.get("Drawer_Menu_OnePageView");
			if (isSelected) {

				String selectedImage = itemImage.getElementImage().getSelectedImage();
				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath + selectedImage);


			} else {
				String normalImage = itemImage.getElementImage().getNormalImage();
				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath + normalImage);

			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Same as setAutoPageButtonImage for the Drawer_Menu_TwoPageView entry.
	 */
	public void setTwoPageButtonImage(Button reference, boolean isSelected){
		try {
			ThemeItem itemImage = themeDict.get("Drawer_Menu_TwoPageView");
			if (isSelected) {

				String selectedImage = itemImage.getElementImage().getSelectedImage();
				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath + selectedImage);


			} else {
				String normalImage = itemImage.getElementImage().getNormalImage();
				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath + normalImage);

			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Loads the bookmark button image from Page_Bookmark_Icon, the selected image when isSelected
	 * is true and the normal one otherwise.
	 */
	public void setBookMarkStateImageFor(Button reference, boolean isSelected){
		try{
			ThemeItem themeItem = themeDict.get("Page_Bookmark_Icon");

			if (isSelected) {
				String selectedImage = themeItem.getElementImage().getSelectedImage();

				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath
						+ selectedImage);
			} else {
				String normalImage = themeItem.getElementImage()
						.getNormalImage();
				UIUtil.loadBitmapAsynchronously(null, reference, imagesPath
						+ normalImage);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Loads a header menu item's icon by name through UIUtil's MenuItem loader; each supported
	 * name has its own branch looking up the same string in the map, and an unsupported name
	 * changes nothing. All branches share one try, but since at most one name matches, a failure
	 * affects only that item.
	 */
	public void setReaderHeaderBarMenuItemImage(MenuItem reference, String elementName, boolean isSelected){
		try{
			if(elementName.equals("Header_Search")){
				ThemeItem themeItem = themeDict.get("Header_Search");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Header_Drawing")){
				ThemeItem themeItem = themeDict.get("Header_Drawing");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Header_Settings_Button_Tablet")){
				ThemeItem themeItem = themeDict.get("Header_Settings_Button_Tablet");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Header_Audio_Recorder")){
				ThemeItem themeItem = themeDict.get("Header_Audio_Recorder");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Header_Help_Button")){
				ThemeItem themeItem = themeDict.get("Header_Help_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Header_Glossary")){
				ThemeItem themeItem = themeDict.get("Header_Glossary");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Header_Self_Assessment")){
				ThemeItem themeItem = themeDict.get("Header_Self_Assessment");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Bottom bar counterpart for five tab bar menu items, with the same selected or normal choice
	 * and no change for an unknown name.
	 */
	public void setReaderBottomBarMenuItemImage(MenuItem reference, String elementName, boolean isSelected){
		try{
			if(elementName.equals("Reader_Tabbar_AllPages_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_AllPages_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Reader_Tabbar_AddNotes_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_AddNotes_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Reader_Tabbar_TOC_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_TOC_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Reader_Tabbar_MyNotes_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_MyNotes_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}

			if(elementName.equals("Reader_Tabbar_Resources_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_Resources_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage);

				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Loads one of eight resource tab images into a Button through the loader overload that also
	 * takes isInnerLayout; the name must match a theme key exactly or nothing happens.
	 */
	public void setReaderMyResourcesItemImage(boolean isInnerLayout, Button reference, String elementName, boolean isSelected){
		try{
			if(elementName.equals("Reader_Header_Resources_Assessment_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Assessment_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Header_Resources_Text_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Text_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Header_Resources_Image_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Image_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Header_Resources_Audio_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Audio_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Header_Resources_Video_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Video_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Header_Resources_Doc_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Doc_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Header_Resources_Animation_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Animation_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Header_Resources_Link_Tabbar")){
				ThemeItem themeItem = themeDict.get("Reader_Header_Resources_Link_Tabbar");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Button version of the bottom bar images for six tab names, including a text button that the
	 * MenuItem version does not handle, passing isInnerLayout through to the loader.
	 */
	public void setReaderBottomBarImages(boolean isInnerLayout, Button reference, String elementName, boolean isSelected){
		try{
			if(elementName.equals("Reader_Tabbar_AllPages_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_AllPages_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Tabbar_TOC_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_TOC_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Tabbar_AddNotes_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_AddNotes_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Tabbar_Resources_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_Resources_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Tabbar_MyNotes_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_MyNotes_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}

			if(elementName.equals("Reader_Tabbar_Text_Button")){
				ThemeItem themeItem = themeDict.get("Reader_Tabbar_Text_Button");

				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + selectedImage, isInnerLayout);


				} else {
					String normalImage = themeItem.getElementImage().getNormalImage();
					UIUtil.loadBitmapAsynchronously(reference, imagesPath + normalImage, isInnerLayout);

				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
	}

	/**
	 * Loads a caller-named file from the theme folder into the ImageView without any theme lookup;
	 * no try block surrounds this call.
	 */
	public void setHelpImageForImageView(ImageView imageview,String imageName){
		UIUtil.loadBitmapAsynchronously(imageview, null, imagesPath+imageName);
	}

	/**
	 * Applies the same drag-view image and Page_SMIL_Button position mapping as setSMILThemeState,
	 * 0 disabled, 1 normal and 2 selected, to the same SMIL views, without the logging.
	 */
	public void setMyNotesIconsState(int position){
		try{
			ThemeItem themeItem;

			String normalImage = themeDict.get("Drawing_Tool_Draggable_Button").getElementImage().getNormalImage();
			UIUtil.loadBitmapAsynchronously(readerAct.bookSMILDragView, null, imagesPath + normalImage);

			switch(position){
				case 0:
					themeItem = themeDict.get("Page_SMIL_Button");

					int disabledColor  = Color.parseColor(themeItem.getTextColor().getDisabledColor());
					ReaderLaunchActivity.smilTextView.setTextColor(disabledColor);

					String disabledImage = themeItem.getElementImage().getDisabledImage();
					readerAct.bookSMILMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + disabledImage)));
					break;
				case 1:
					themeItem = themeDict.get("Page_SMIL_Button");

					int normalColor  = Color.parseColor(themeItem.getTextColor().getNormalColor());
					ReaderLaunchActivity.smilTextView.setTextColor(normalColor);

					String normalPageImage = themeItem.getElementImage().getNormalImage();
					readerAct.bookSMILMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + normalPageImage)));
					break;
				case 2:
					themeItem = themeDict.get("Page_SMIL_Button");

					int selectedColor  = Color.parseColor(themeItem.getTextColor().getSelectedColor());
					ReaderLaunchActivity.smilTextView.setTextColor(selectedColor);

					String selectedImage = themeItem.getElementImage().getSelectedImage();
					readerAct.bookSMILMenuBtn.setBackground(
							new BitmapDrawable(null, ImageCache.getImageBitmap(imagesPath + selectedImage)));
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Themes a ToggleButton for the one-page or two-page view setting: the selected state sets the
	 * selected image, the on label and the selected text color, and the normal state sets the
	 * normal image, the off label and the normal text color. Other names do nothing.
	 */
	public void setUpReaderSetting(ToggleButton button, String elementName, boolean isSelected){
		if(elementName.equals("Reader_One_PageView_Icon")){
			ThemeItem themeItem = themeDict.get("Reader_One_PageView_Icon");
			try{
				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(button, imagesPath + selectedImage);
					// The on label is set only in the selected branch and the off label only in
					// the normal branch, so each call updates just the label for the state being
					// shown.
					button.setTextOn(AppUtil.getStringResourceByName(R.string.READER_SETTINGS_ONE_PAGE_VIEW_TEXT));
					String selectedColor = themeItem.getTextColor().getSelectedColor();

					// A malformed color string makes parseColor throw, and the colorSearchTextHint
					// resource is used instead, so the image and label set above stay applied.
					try {
						button.setTextColor(Color.parseColor(selectedColor));

					} catch (Exception ex) {
						ex.printStackTrace();
						button.setTextColor(AppUtil.getColor(R.color.colorSearchTextHint));
					}

				} else {
					String normalImage = themeItem.getElementImage()
							.getNormalImage();
					UIUtil.loadBitmapAsynchronously(button, imagesPath
							+ normalImage);

					button.setTextOff(AppUtil.getStringResourceByName(
							R.string.READER_SETTINGS_ONE_PAGE_VIEW_TEXT));

					String normalColor = themeItem.getTextColor()
							.getNormalColor();

					try {

						button.setTextColor(Color.parseColor(normalColor));

					} catch (Exception ex) {

						ex.printStackTrace();
						button.setTextColor(AppUtil
								.getColor(R.color.colorSearchTextHint));
					}

				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}

		if(elementName.equals("Reader_Two_PageView_Icon")){

			// A missing entry is only dereferenced inside the try, so the exception is caught and
			// the button is left unchanged.
			ThemeItem themeItem = themeDict.get("Reader_Two_PageView_Icon");
			try{
				if (isSelected) {
					String selectedImage = themeItem.getElementImage().getSelectedImage();
					UIUtil.loadBitmapAsynchronously(button, imagesPath + selectedImage);
					button.setTextOn(AppUtil
							.getStringResourceByName(R.string.READER_SETTING_TWO_PAGE_VIEW_TEXT));

					String selectedColor = themeItem.getTextColor()
							.getSelectedColor();

					try {

						button.setTextColor(Color.parseColor(selectedColor));

					} catch (Exception ex) {

						ex.printStackTrace();
						button.setTextColor(AppUtil
								.getColor(R.color.colorSearchTextHint));
					}

				} else {
					String normalImage = themeItem.getElementImage()
							.getNormalImage();
					UIUtil.loadBitmapAsynchronously(button, imagesPath
							+ normalImage);

					button.setTextOff(AppUtil
							.getStringResourceByName(R.string.READER_SETTING_TWO_PAGE_VIEW_TEXT));

					String normalColor = themeItem.getTextColor()
							.getNormalColor();

					try {

						button.setTextColor(Color.parseColor(normalColor));

					} catch (Exception ex) {

						ex.printStackTrace();
						button.setTextColor(AppUtil
								.getColor(R.color.colorSearchTextHint));
					}

				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

		}

	}
}
