package com.mivorio.dev680484.app697375;

import android.os.Bundle;

/**
 * A screen laid out as the photo index's list with its content ad container.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }
}
