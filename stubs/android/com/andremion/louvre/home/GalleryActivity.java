// Stand-in of an outside library that can't be had here (see README, stubs/android).
package com.andremion.louvre.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.andremion.louvre.home.GalleryActivity (the Louvre image picker library, which
 * can't be had here). Lists the images in the device's Pictures and DCIM folders, lets the user
 * tick up to the maximum and answers the ticked ones as file: Uris. Only the members the app calls:
 * the picker screen itself and getSelection(Intent).
 */
public class GalleryActivity extends Activity {

    private static final String EXTRA_MAX_SELECTION = "max_selection";
    private static final String EXTRA_SELECTION = "selection";

    private final List<File> images = new ArrayList<>();

    public static void startActivity(Activity activity, int requestCode, int maxSelection) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_MAX_SELECTION, maxSelection);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<Uri> getSelection(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_SELECTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select images");
        final int maxSelection = getIntent().getIntExtra(EXTRA_MAX_SELECTION, 1);

        // Unlike the Louvre library, which reads images through the media store, this stub lists
        // files straight from the public Pictures and DCIM folders, sorted by path. A caller must
        // write real image files there.
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        List<String> names = new ArrayList<>();
        for (File image : images) {
            names.add(image.getName());
        }

        final ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > maxSelection) {
                    list.setItemChecked(position, false);
                }
            }
        });

        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> selection = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    if (list.isItemChecked(i)) {
                        selection.add(Uri.fromFile(images.get(i)));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(EXTRA_SELECTION, selection);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void addImages(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                images.add(file);
            }
        }
    }
}
