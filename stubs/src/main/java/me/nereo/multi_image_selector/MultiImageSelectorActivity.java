/*
 * Stand-in for lovetuzitong's MultiImageSelector (me.nereo.multi_image_selector), which no
 * registry serves. Only what this app uses: the selector Activity with its intent extras and the
 * "select_result" result. Lists the device's images (MediaStore; the DCIM and Pictures folders
 * when no media provider answers) in a grid, optionally with a camera tile first, and returns the
 * absolute paths of the chosen images. Layouts: stubs/res/layout/mis_*.xml.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnetix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MultiImageSelectorActivity extends Activity {

    /** int, the most images that may be picked (default 9). */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** int, {@link #MODE_SINGLE} or {@link #MODE_MULTI} (default). */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** boolean, whether the first tile opens the camera (default true). */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** ArrayList&lt;String&gt;, paths picked before; they start selected. */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    /** Result: ArrayList&lt;String&gt; of the absolute paths of the whole selection. */
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int REQUEST_CAMERA = 100;
    private static final int DEFAULT_IMAGE_SIZE = 9;

    private int maxCount;
    private int mode;
    private boolean showCamera;
    private ArrayList<String> resultList = new ArrayList<String>();
    private List<String> images = new ArrayList<String>();
    private File cameraFile;

    private Button btnCommit;
    private ImageAdapter adapter;
    private int itemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_multi_image_selector);

        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_IMAGE_SIZE);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        ArrayList<String> defaultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (mode == MODE_MULTI && defaultList != null) {
            resultList.addAll(defaultList);
        }

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        // Three columns with the layout's 2dp spacing between them.
        float density = getResources().getDisplayMetrics().density;
        itemSize = (getResources().getDisplayMetrics().widthPixels - (int) (2 * 2 * density)) / 3;

        findViewById(R.id.mis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        btnCommit = (Button) findViewById(R.id.mis_commit);
        btnCommit.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // Images are read here once, on the main thread, into a single grid with no way to pick a
        // folder; the library's selector loads them in the background through a loader and lets
        // the user switch between image folders.
        images = loadImages();
        adapter = new ImageAdapter();
        GridView gridView = (GridView) findViewById(R.id.mis_grid);
        gridView.setEmptyView(findViewById(R.id.mis_empty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isCamera(position)) {
                    openCamera();
                } else {
                    selectImage(adapter.getItem(position));
                }
            }
        });
        updateCommit();
    }

    /**
     * Image paths, newest first. Only existing files are kept.
     */
    private List<String> loadImages() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.SIZE + ">0", null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            cursor = null;
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).isFile()) {
                        list.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        // No media provider: look through the usual photo folders.
        List<File> files = new ArrayList<File>();
        // When MediaStore gives no cursor, this stub walks DCIM and Pictures recursively, keeps
        // non-empty files with an image extension, and sorts them by modification time, newest
        // first; the library relies on the media provider alone.
        scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = b.lastModified() - a.lastModified();
                return d > 0 ? 1 : (d < 0 ? -1 : 0);
            }
        });
        for (File file : files) {
            list.add(file.getAbsolutePath());
        }
        return list;
    }

    private static void scanFolder(File folder, List<File> out) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scanFolder(child, out);
            } else if (isImageName(child.getName()) && child.length() > 0) {
                out.add(child);
            }
        }
    }

    private static boolean isImageName(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".gif") || n.endsWith(".webp") || n.endsWith(".bmp");
    }

    private void selectImage(String path) {
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(path);
            finishWithResult();
            return;
        }
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else {
            if (resultList.size() >= maxCount) {
                Toast.makeText(this, "已经达到最高选择数量", Toast.LENGTH_SHORT).show();
                return;
            }
            resultList.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        if (resultList.isEmpty()) {
            btnCommit.setText("完成");
            btnCommit.setEnabled(false);
        } else {
            btnCommit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
            btnCommit.setEnabled(true);
        }
    }

    private void openCamera() {
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            Toast.makeText(this, "已经达到最高选择数量", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有系统相机", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        cameraFile = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || cameraFile == null) {
            return;
        }
        if (resultCode == RESULT_OK && cameraFile.isFile() && cameraFile.length() > 0) {
            // Let the gallery see the new photo, then return it with the selection.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
            if (mode == MODE_SINGLE) {
                resultList.clear();
            }
            resultList.add(cameraFile.getAbsolutePath());
            finishWithResult();
        } else {
            cameraFile.delete();
            cameraFile = null;
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_IMAGE = 1;

        private final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();

        boolean isCamera(int position) {
            return showCamera && position == 0;
        }

        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            return isCamera(position) ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isCamera(position) ? TYPE_CAMERA : TYPE_IMAGE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(MultiImageSelectorActivity.this);
            if (isCamera(position)) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.mis_list_item_camera, parent, false);
                }
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
                return convertView;
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mis_list_item_image, parent, false);
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            String path = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.mis_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.mis_check);
            View mask = convertView.findViewById(R.id.mis_mask);
            boolean selected = resultList.contains(path);
            check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            check.setChecked(selected);
            mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage("file://" + path, image, options);
            return convertView;
        }
    }
}
