/*
 * Builds a themed Dialog around a BaseDialogView. The constructor picks the window theme and width
 * from a style constant and installs the view as the dialog's content. Chained setters then fill
 * in the title, message, icon, custom view and buttons on that view, and create() hands back the
 * same Dialog. The builder registers itself as the view's button listener and as the item listener
 * of any choice list, and turns those callbacks into DialogInterface listener calls on the Dialog.
 * Choice lists share mListType, mCheckedItem and mCheckedItems between the builder and its inner
 * adapter, so the list type must be set before the adapter is built.
 */
package com.sdk.lib.ui.abs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.R;
import com.sdk.lib.util.UiUtil;

public abstract class BaseDialogBuilder implements AdapterView.OnItemClickListener, IBaseDialog.OnCloseButtonClickListener,
        IBaseDialog.OnPositiveButtonClickListener, IBaseDialog.OnNegativeButtonClickListener,
        IBaseDialog.OnMidButtonClickListener {
    /**
     * Content width in pixels, computed once in the constructor; getWidth returns it even for
     * STYPE_EXIT, whose layout does not use it.
     */
    private int mWidth;
    private BaseDialogView mMainView;
    protected Context mContext;
    public Dialog mAlertDialog;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mMidListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private DialogInterface.OnClickListener mNeutralListener;


    private static final int LIST_TYPE_SINGLE = 1;
    private static final int LIST_TYPE_MULTIPLY = 2;
    /**
     * Selects both the row layout in DialogListAdapter and the click handling in onItemClick;
     * getView and onItemClick treat any value other than LIST_TYPE_SINGLE as multi-choice.
     */
    private int mListType;
    private DialogInterface.OnClickListener mListClickListener;
    private DialogInterface.OnMultiChoiceClickListener mMulListClickListener;
    private int mCheckedItem;
    /**
     * Holds the caller's array itself, not a copy, so toggles made in onItemClick are visible to
     * the caller.
     */
    private boolean[] mCheckedItems;

    public static final int STYPE_DIALOG = 1;
    public static final int STYPE_MESSAGE = 2;
    public static final int STYPE_PROGRESS = 3;
    public static final int STYPE_UPDATE = 4;
    public static final int STYPE_EXIT = 5;
    public static final int STYPE_CUSTOMER = 6;
    public static final int STYPE_PLAY_FEEDBACK = 7;

    protected BaseDialogBuilder(Context context) {
        this(context, STYPE_DIALOG);
    }

    protected BaseDialogBuilder(Context c, int style) {
        mContext = c;
        mMainView = new BaseDialogView(mContext);
        mMainView.setStyle(style);

        // 获取屏幕宽高
        int screenW = UiUtil.getWidth(mContext, true);
        int screenH = UiUtil.getHeight(mContext, true);

        // Width is four fifths of the screen in portrait and half of it in landscape; for example,
        // 1080x1920 gives 864, while 1920x1080 gives 960.
        mWidth = screenW * 4 / 5;
        if (screenW > screenH) {
            // 大屏
            mWidth = screenW / 2;
        }

        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(mWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        // The style picks the Dialog theme; STYPE_CUSTOMER and every style not listed here share
        // MWidgetDialog.
        if (style == STYPE_PROGRESS) {
            mAlertDialog = new Dialog(mContext, R.style.MWidgetProgressDialog);
        } else if (style == STYPE_UPDATE) {//UPDATE
            mAlertDialog = new Dialog(mContext, R.style.MWidgetDialogUpdate);
        } else if (style == STYPE_EXIT) {//EXIT
            mAlertDialog = new Dialog(mContext, R.style.MWidgetDialogExit);
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (style == STYPE_CUSTOMER) { //CUSTOMER
            mAlertDialog = new Dialog(mContext, R.style.MWidgetDialog);
        } else {
            mAlertDialog = new Dialog(mContext, R.style.MWidgetDialog);
        }

        // The view is set as content here, so setter calls made on the builder after create()
        // still change the shown dialog.
        mAlertDialog.setContentView(mMainView, layout);

        // For STYPE_EXIT the window is also stretched to fill the screen in both directions, on
        // top of the MATCH_PARENT content width set above; any failure is only logged.
        if (style == STYPE_EXIT) {
            try {
                Window window = mAlertDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public BaseDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mAlertDialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * Resolves the string resource through the Context and delegates to the CharSequence overload;
     * the other int-resource overloads below work the same way.
     */
    public BaseDialogBuilder setTitle(int textId) {

        return setTitle(mContext.getString(textId));
    }

    public BaseDialogBuilder setTitle(CharSequence title) {
        mMainView.setTitle(title);
        return this;
    }


    public BaseDialogBuilder setMessage(int textId) {
        return setMessage(mContext.getString(textId));
    }

    public BaseDialogBuilder setMessage(int textId, int textColor) {
        return setMessage(mContext.getString(textId), textColor);
    }

    public BaseDialogBuilder setMessage(CharSequence message) {
        mMainView.setMessage(message);
        return this;
    }

    public BaseDialogBuilder setMessage(CharSequence message, int textColor) {
        mMainView.setMessageWithColor(message, textColor);
        return this;
    }

    public BaseDialogBuilder setMessageSupportLink(CharSequence message) {
        mMainView.setMessageSupportLink(message);
        return this;
    }

    public BaseDialogBuilder setMsgAlign(int align) {
        mMainView.setMsgAlign(align);
        return this;
    }

    public BaseDialogBuilder setIcon(int iconId) {
        mMainView.setIcon(iconId);
        return this;
    }

    public BaseDialogBuilder setView(View view) {
        mMainView.setCustomView(view);
        return this;
    }

    public BaseDialogBuilder setPadding(int l, int t, int r, int b) {
        mMainView.setContentPadding(l, t, r, b);
        return this;
    }

    public BaseDialogBuilder setCustomViewMargin(int l, int t, int r, int b) {
        mMainView.setPanelMargins(l, t, r, b);
        return this;
    }

    public BaseDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getString(textId), listener);
    }

    /**
     * Registers the builder itself as the view's positive handler and keeps the listener for
     * onClick(IBaseDialog, int); a later call replaces the stored listener.
     */
    public BaseDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mMainView.setOnPositiveButtonClickListener(text, this);
        mPositiveListener = listener;
        return this;
    }

    public BaseDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textId), listener);
    }

    /**
     * Stores the listener that onClick(IBaseDialog) forwards to.
     */
    public BaseDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mMainView.setOnNegativeButtonClickListener(text, this);
        mNegativeListener = listener;
        return this;
    }

    public BaseDialogBuilder setMidButton(int textId, DialogInterface.OnClickListener listener) {
        return setMidButton(mContext.getString(textId), listener);
    }

    /**
     * Mid-button clicks come back through onMidClick.
     */
    public BaseDialogBuilder setMidButton(String text, DialogInterface.OnClickListener listener) {
        mMainView.setOnMidButtonClickListener(text, this);
        mMidListener = listener;
        return this;
    }

    /**
     * Wraps the listener so that the view's close callback maps a which of 1 to BUTTON_POSITIVE
     * and any other value to BUTTON_NEGATIVE; with a null listener, close clicks report nothing.
     */
    public BaseDialogBuilder setCloseButton(final DialogInterface.OnClickListener listener) {
        mMainView.setOnCloseButtonClickListener(new IBaseDialog.OnCloseButtonClickListener() {
            @Override
            public void onClick(IBaseDialog dialog, int which) {
                if (listener != null) {
                    listener.onClick(mAlertDialog, which == 1 ? DialogInterface.BUTTON_POSITIVE
                            : DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        return this;
    }

    public BaseDialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        return setSingleChoiceItems(mContext.getResources().getStringArray(itemsId), checkedItem, listener);
    }

    /**
     * mListType is set before the adapter is constructed because DialogListAdapter chooses its row
     * layout from it when it is created. The list becomes the dialog's custom view, and getView
     * compares checkedItem with each row position to draw the single check.
     */
    public BaseDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mListType = LIST_TYPE_SINGLE;
        mListClickListener = listener;
        mCheckedItem = checkedItem;
        ListView listView = new ListView(mContext);
        listView.setAdapter(new DialogListAdapter(mContext, items));
        listView.setOnItemClickListener(this);
        setView(listView);
        return this;
    }

    public BaseDialogBuilder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                                 DialogInterface.OnMultiChoiceClickListener listener) {
        return setMultiChoiceItems(mContext.getResources().getStringArray(itemsId), checkedItems, listener);
    }

    /**
     * Same flow as the single-choice version but with a per-row boolean array; checkedItems must
     * have at least as many entries as items, since getView and onItemClick index it by row
     * position.
     */
    public BaseDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                 DialogInterface.OnMultiChoiceClickListener listener) {
        mListType = LIST_TYPE_MULTIPLY;
        mMulListClickListener = listener;
        mCheckedItems = checkedItems;
        ListView listView = new ListView(mContext);
        listView.setAdapter(new DialogListAdapter(mContext, items));
        listView.setOnItemClickListener(this);
        setView(listView);
        return this;
    }

    /**
     * Returns the Dialog built in the constructor; repeated calls return the same instance.
     */
    public Dialog create() {
        return mAlertDialog;
    }

    /**
     * Adapter over the item labels that reads the checked state live from the enclosing builder's
     * fields, so notifyDataSetChanged after a toggle is enough to redraw the marks.
     */
    class DialogListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private CharSequence[] items;
        private int layoutId;

        public DialogListAdapter(Context c, CharSequence[] items) {
            context = c;
            inflater = LayoutInflater.from(context);
            this.items = items;

            // The layout is fixed here from the list type at construction; both row layouts must
            // provide a CheckedTextView with id android.R.id.text1, because getView casts to that
            // type.
            switch (mListType) {
                case LIST_TYPE_SINGLE:
                    layoutId = R.layout.layout_fpsdk_dialog_select_singlechoice;
                    break;
                case LIST_TYPE_MULTIPLY:
                    layoutId = R.layout.layout_fpsdk_dialog_select_multichoice;
                    break;
                default:
                    layoutId = R.layout.layout_fpsdk_dialog_select_singlechoice;
                    break;
            }
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private TextView textView;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; only the text, size and check state are reset
            // for the new position.
            if (null == convertView) {
                convertView = inflater.inflate(layoutId, null);
            }

            textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(items[position]);
            // Text size 13 is in scaled pixels, the unit that TextView.setTextSize(float) uses.
            textView.setTextSize(13);

            // Single choice checks only the row equal to mCheckedItem; every other list type reads
            // the row's flag from mCheckedItems.
            switch (mListType) {
                case LIST_TYPE_SINGLE:
                    ((CheckedTextView) textView).setChecked(position == mCheckedItem);
                    break;
                default:
                    ((CheckedTextView) textView).setChecked(mCheckedItems[position]);
                    break;
            }

            return convertView;
        }

    }

    /**
     * Positive clicks arrive here; close clicks go to the listener given to setCloseButton.
     * A which of 1 is reported as BUTTON_POSITIVE, and any other value as
     * BUTTON_NEGATIVE. Nothing is reported if no positive listener was set.
     */
    @Override
    public void onClick(IBaseDialog dialog, int which) {
        if (mPositiveListener != null) {
            if (which == 1) {
                // action
                mPositiveListener.onClick(mAlertDialog, DialogInterface.BUTTON_POSITIVE);
            } else {
                mPositiveListener.onClick(mAlertDialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }

    }

    /**
     * Negative-button clicks from the view land here and are forwarded with Dialog.BUTTON_NEUTRAL
     * as which; nothing happens if no negative listener is set.
     */
    @Override
    public void onClick(IBaseDialog dialog) {
        if (mNegativeListener != null) {
            mNegativeListener.onClick(mAlertDialog, Dialog.BUTTON_NEUTRAL);
        }
    }

    /**
     * The which value from the view is dropped and 0 is passed instead.
     */
    @Override
    public void onMidClick(IBaseDialog dialog, int which) {
        if (mMidListener != null) {
            mMidListener.onClick(mAlertDialog, 0);
        }
    }

    /**
     * Single choice reports the position and dismisses the dialog at once. Multi-choice flips the
     * flag in mCheckedItems, refreshes the list so the mark changes, and reports the new state.
     * For example, tapping row 2 of {true, false, false} leaves {true, false, true} and reports
     * (2, true).
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        if (mListType == LIST_TYPE_SINGLE) {
            mListClickListener.onClick(mAlertDialog, position);
            mAlertDialog.dismiss();
        } else {
            mCheckedItems[position] = !mCheckedItems[position];
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            if (mMulListClickListener != null) {
                mMulListClickListener.onClick(mAlertDialog, position, mCheckedItems[position]);
            }
        }
    }

    /**
     * Wires a caller-supplied ListView as a multi-choice list without adding it to the dialog; its
     * toggles then flow through onItemClick, as with setMultiChoiceItems.
     */
    public void setMultiChoiceView(ListView listView, CharSequence[] items, boolean[] checkedItems,
                                   DialogInterface.OnMultiChoiceClickListener listener) {
        mListType = LIST_TYPE_MULTIPLY;
        mMulListClickListener = listener;
        mCheckedItems = checkedItems;
        listView.setAdapter(new DialogListAdapter(mContext, items));
        listView.setOnItemClickListener(this);
    }

    public TextView getMessageTextView() {
        return mMainView.getMessageTextView();
    }
}
