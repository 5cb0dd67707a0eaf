/*
 * The celebrity's photo albums as a screen of its own, opened from the stats screen. It hosts
 * CelebPhotoAlbumFragment, the same albums screen the celebrity's Photos bottom tab shows: the
 * fragment sets its own toolbar, loads, creates and deletes albums, and gets its permission and
 * activity results through this activity.
 */
package com.elteren.celeclubs.activities;

import android.os.Bundle;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.fragments.CelebPhotoAlbumFragment;

public class CelebPhotoAlbumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_celeb_photo_album);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.album_container, new CelebPhotoAlbumFragment())
                    .commit();
        }
    }
}
