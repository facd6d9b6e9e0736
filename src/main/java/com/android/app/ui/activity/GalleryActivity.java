/*
 * Lets the user pick an image from shared storage, crop it to a square and return the cropped
 * file's path to the caller. getImages scans the media store on a worker thread, fills
 * mImageFolders and picks the folder with the most images as mImgDir, then posts to mHandler so
 * that loadData and initPopupWindow run on the main thread with that state. loadData lists mImgDir
 * into the grid, the folder popup swaps mImgDir and reloads, and a grid tap hands the chosen file
 * to a crop activity. The crop writes to mTempFileUri, and onActivityResult returns that file only
 * if it exists.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.app.R;
import com.android.app.adapter.GalleryAdapter;
import com.android.app.adapter.GalleryPopupWindowAdapter;
import com.android.app.bean.ImageFolderInfo;
import com.android.app.ui.widgets.ToolbarView;
import com.android.app.util.GalleryImageLoader;
import com.android.app.util.ToastCompat;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.BarTextColorUtils;
import com.sdk.lib.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ToolbarView.OnBackClickListener {
    private static final int PHOTO_REQUEST_CAMERA = 0;//拍照
    private static final int PHOTO_REQUEST_CUT = 1;//裁剪
    private Uri mTempFileUri;//裁剪后保存的文件地址

    private GridView mGirdView;
    /**
     * Names of image files in mImgDir, newest first, in the order the grid shows them; a grid
     * position indexes straight into this list. It holds only the placeholder "camera" when no
     * folder was found.
     */
    private List<String> mImgs = new ArrayList<>();
    /**
     * Folder whose images the grid shows; the scan thread writes it before posting its message,
     * and the folder popup changes it later. It stays null when the scan finds no folder.
     */
    private File mImgDir;
    private TextView mCurrentDirText;
    /**
     * Largest image count seen so far during the scan; it starts at 0, so a folder only wins with
     * at least one matching file name.
     */
    private int mImgCount;
    private PopupWindow mPopupWindow;
    /**
     * One entry per distinct parent folder of the scanned images, in the order the newest image of
     * each folder is met; the popup adapter shows this same list.
     */
    private List<ImageFolderInfo> mImageFolders = new ArrayList<>();
    private ImageView mBottomDivider;
    /**
     * Screen height in pixels, read in initView and used only to size the folder popup.
     */
    private int mScreenHeight;
    private FileComparator mFileComparator = new FileComparator();

    /**
     * Starts the picker for a result, so the caller gets its own request code back. tempIconName
     * is the file name inside the external cache dir where the crop output is written.
     */
    public static void action(Activity context, int requestCode, int from, int type, String tempIconName) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("tempIconName", tempIconName);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        BarTextColorUtils.StatusBarLightMode(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String iconName = intent.getStringExtra("tempIconName");
        mTempFileUri = Uri.parse("file://" + getExternalCacheDir() + "/" + iconName);
    }

    @Override
    public void initView() {
        ToolbarView toolbarView = findViewById(R.id.toolbar);
        toolbarView.build(1, this);
        toolbarView.setTitle("选择图片");
        toolbarView.setRes(R.color.color_fpsdk_background_white, R.drawable.ic_back, R.color.color_fpsdk_title);

        mGirdView = findViewById(R.id.picture_gridview);
        mGirdView.setOnItemClickListener(this);
        findViewById(R.id.bootom_layout).setOnClickListener(this);
        mCurrentDirText = findViewById(R.id.current_dir_text);
        mBottomDivider = findViewById(R.id.bootom_divider);

        // Only the height is kept; the popup covers 70% of it.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
    }

    @Override
    public void initData() {
        // Returns at once; the grid and popup are filled later, when the scan thread posts its
        // message.
        getImages();
    }

    @Override
    public void onOptClick() {
    }

    @Override
    public void onBackClick() {
        finish();

    }

    @Override
    public void onClick(View view) {
        // The bottom bar opens the folder list; before the scan has built the popup this does
        // nothing.
        if (view.getId() == R.id.bootom_layout) {
            showPopupWindow();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        try {
            // The grid position maps into mImgs, so the file path is mImgDir plus the stored name.
            // Any failure here, such as getUriForFile rejecting a path outside the provider's
            // configured roots, is caught and the tap is ignored.
            File file = new File(mImgDir.getAbsolutePath() + "/" + mImgs.get(position));
            Uri galleryUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                galleryUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } else {
                galleryUri = Uri.fromFile(file);
            }
            crop(galleryUri, mTempFileUri);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an intent for the system crop action with a 1:1 aspect and a 100x100 JPEG output
     * written to outPutUri; it returns without starting anything if either URI is null.
     */
    private void crop(Uri uri, Uri outPutUri) {

        if (null == uri) {
            return;
        }
        if (null == outPutUri) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // The file in this app's cache is handed on as a content URI, which the grants below
        // cover through the clip data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outPutUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(outPutUri.getPath()));
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outPutUri));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        // With return-data false the cropped image comes back through the output file rather than
        // in the result intent, which is why onActivityResult reads mTempFileUri.
        intent.putExtra("return-data", false);
        // setFlags replaces all flags. The read grant lets the crop app open the content URI of
        // the source image, and the write grant lets it save into the output.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // If no app handles the crop action, the exception is caught and nothing happens.
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the grid from mImgDir. It replaces the grid's adapter, so it runs on the main thread;
     * both the handler and the popup click call it there.
     */
    private void loadData() {
        //mImgDir为null表示没有找到图片目录
        if (mImgDir == null) {
            ToastCompat.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
            mImgs.clear();
            // The lone placeholder entry goes to an adapter given an empty directory path.
            mImgs.add(0, "camera");
            GalleryAdapter adapter = new GalleryAdapter(this, "");
            adapter.setList(mImgs);
            mGirdView.setAdapter(adapter);
            return;
        }
        File[] files = mImgDir.listFiles();
        // listFiles gives null when the folder can't be read; the grid then keeps its previous
        // adapter and label.
        if (files == null) {
            return;
        }
        // Sorting before filtering makes the grid list the newest files first.
        Arrays.sort(files, mFileComparator);
        mImgs.clear();
        for (File file : files) {
            // Only regular files ending in .jpg, .png or .jpeg are kept, the same extensions the
            // folder counts use.
            if (isImageFile(file)) {
                mImgs.add(file.getName());
            }
        }
        GalleryAdapter adapter = new GalleryAdapter(this, mImgDir.getAbsolutePath());
        adapter.setList(mImgs);
        mGirdView.setAdapter(adapter);
        mCurrentDirText.setText(mImgDir.getName());
    }


    /**
     * Orders files by lastModified, newest first. Equal times compare as 0, and because
     * Arrays.sort on objects is stable, such files keep their listing order.
     */
    private class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return -1;
            } else if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Builds the folder popup once, after the scan; its list adapter shares mImageFolders.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_gallery_popup_window, null);
        ListView listView = contentView.findViewById(R.id.image_floder_listview);
        GalleryPopupWindowAdapter adapter = new GalleryPopupWindowAdapter(this);
        adapter.setList(mImageFolders);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageFolderInfo folderInfo = mImageFolders.get(position);
                // Reloads only when the chosen folder differs from the current one; picking the
                // current folder again just closes the popup.
                if (mImgDir != null && !TextUtils.isEmpty(mImgDir.getAbsolutePath()) && !folderInfo.getDir().equals(mImgDir.getAbsolutePath())) {
                    mImgDir = new File(folderInfo.getDir());
                    loadData();
                }
                mPopupWindow.dismiss();

            }
        });
        // Full width and 70% of the screen height, for example 1344 pixels on a 1920-pixel screen.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7));
        mPopupWindow.setAnimationStyle(R.style.AnimPopupBottom);//设置动画
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        mPopupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        mPopupWindow.setFocusable(true);
    }

    /**
     * Shows the popup just below the bottom divider. Before the scan finishes mPopupWindow is
     * null, and with an empty folder list there is nothing to show, so both cases return.
     */
    private void showPopupWindow() {
        if (mImageFolders.size() == 0 || mPopupWindow == null) {
            return;
        }
        mPopupWindow.showAsDropDown(mBottomDivider, 0, 0);
    }

    /**
     * endsWith is case-sensitive, so a name like IMG.JPG is neither treated as an image here nor
     * counted in the folder scan.
     */
    private boolean isImageFile(File file) {
        boolean isImage = false;
        if (file == null) {
            return false;
        }
        if (!file.isFile()) {
            return false;
        }

        String filename = file.getName();
        if (filename.endsWith(".jpg")
                || filename.endsWith(".png")
                || filename.endsWith(".jpeg")) {
            isImage = true;
        }
        return isImage;
    }

    /**
     * Needs mounted external storage. Otherwise it shows a toast and never posts to mHandler, so
     * the grid stays empty and the popup is never built.
     */
    private void getImages() {
        if (!Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            ToastCompat.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The query and per-folder file listing run off the main thread. mImageFolders, mImgDir
        // and mImgCount are written here and read on the main thread only after the message sent
        // at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashSet<String> mDirPaths = new HashSet<String>();
                String firstImage = null;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                // Selects JPEG and PNG rows with the newest DATE_MODIFIED first, so each folder is
                // met first through its newest image, and that image becomes its cover path.
                Cursor cursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");

                // A null cursor ends the thread without posting, so the screen is never filled.
                if (cursor == null) {
                    return;
                }
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    File file = new File(path);
                    // Rows whose file is gone or unreadable are skipped, so they neither add a
                    // folder nor set the cover.
                    if (!file.exists() || !file.canRead()) {
                        continue;
                    }

                    if (firstImage == null)
                        firstImage = path;
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();

                    // Each folder is counted once; later images in the same folder only move the
                    // cursor on.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    }
                    mDirPaths.add(dirPath);
                    // 初始化imageFloder
                    ImageFolderInfo imageFolderInfo = new ImageFolderInfo();
                    imageFolderInfo.setDir(dirPath);
                    imageFolderInfo.setFirstImagePath(path);

                    // The count is the number of matching names in the folder itself, not the
                    // number of media store rows for it.
                    String[] picNames = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg"))
                                return true;
                            return false;
                        }
                    });
                    // A null listing skips the folder. It is already in mDirPaths, so it is not
                    // tried again.
                    if (picNames == null) {
                        continue;
                    }
                    int picSize = picNames.length;
                    imageFolderInfo.setCount(picSize);
                    mImageFolders.add(imageFolderInfo);

                    // The test is strictly greater, so on a tie the folder met first, the one with
                    // the newer image, stays selected. Example: counts 5, 8, 8 in that order
                    // select the second folder.
                    if (picSize > mImgCount) {
                        mImgCount = picSize;
                        mImgDir = parentFile;
                    }
                }
                cursor.close();
                // The message value is never read; any message triggers loadData and then
                // initPopupWindow on the main thread.
                mHandler.sendEmptyMessage(1);
            }
        }).start();

    }

    /**
     * A Handler built without a looper uses the creating thread's looper, and this field is set
     * while the activity is constructed, so handleMessage runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadData();
            initPopupWindow();
        }

    };


    /**
     * Only a successful crop is handled. The file behind mTempFileUri must exist before it is
     * returned; if it is missing, a toast is shown and the picker stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_CUT) {
            if (resultCode == RESULT_OK) {
                File tempFile = null;
                if (mTempFileUri != null) {
                    tempFile = new File(mTempFileUri.getPath());
                }
                if (tempFile != null && tempFile.exists()) {
                    Intent intent = new Intent();
                    // The caller reads the cropped file's absolute path under "head_icon_path".
                    intent.putExtra("head_icon_path", tempFile.getAbsolutePath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastCompat.makeText(this, "保存图片失败！", Toast.LENGTH_SHORT).show();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The MobclickAgent resume and pause calls stay paired with the activity's own lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        GalleryImageLoader.getInstance().clearCache();

        // Drops a pending scan message so loadData doesn't touch views after destroy; the scan
        // thread itself runs until its loop ends.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
