/*
 * Shows one glossary entry: the text passed in by the caller and a picture loaded from the app's
 * bundled assets. onCreate reads three string extras and puts the glossary text in the text view.
 * It uses the same "Text" extra both as the header title and as the image file name under img/.
 * getBitmapFromAsset does the asset read and decode, and the back button closes the screen.
 */
package com.midavik.offline;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.midavik.Constants;
import com.midavik.R;
import com.midavik.customview.TextViewHalvtica;
import com.midavik.customview.TextViewHalvticaBold;
import com.midavik.inteface.BaseActivity;
import com.midavik.inteface.MainActivity;

import java.io.IOException;
import java.io.InputStream;

public class OfflineGlossaryActivity extends MainActivity implements BaseActivity, Constants {
    String url, title, glossary;
    TextViewHalvtica glossaryText;
    ImageView imageView;
    String name;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_glossary);
        imageView = (ImageView) findViewById(R.id.glossary_image);
        glossaryText = (TextViewHalvtica) findViewById(R.id.glossary_text);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            url = extra.getString("PlantImage");
            title = extra.getString("Text");
            glossary = extra.getString("Glossary");
            glossaryText.setText(glossary);

            // If the asset cannot be opened, the exception is only logged. bitmap keeps its
            // earlier value (null on a fresh start), so the image view is left empty.
            try {
                bitmap = getBitmapFromAsset(title);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageView.setImageBitmap(bitmap); // Assign the bitmap to ImageView
        }
        seActivityTitle(title);
        setBackButton();
    }

    @Override
    public void seActivityTitle(int title) {
        TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
        titleTextView.setText(title);
    }

    public void seActivityTitle(String title) {
        TextViewHalvticaBold titleTextView = (TextViewHalvticaBold) findViewById(R.id.title_text);
        titleTextView.setText(title);
    }

    public void setBottomBar(int selectId) {

    }

    @Override
    public void setBackButton() {
        Button backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens img/<assetName> from the APK assets; for example, a "Text" extra of "leaf.png" reads
     * img/leaf.png. BitmapFactory returns null for data it cannot decode, and the finally block
     * closes the stream whether decoding returns or throws.
     */
    private Bitmap getBitmapFromAsset(String assetName) throws IOException {
        AssetManager assetManager = getAssets();
        InputStream inputStream = assetManager.open("img/" + assetName);
        // Use BitmapFactory to decode the InputStream into a Bitmap, then close the stream
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            inputStream.close();
        }
    }
}
