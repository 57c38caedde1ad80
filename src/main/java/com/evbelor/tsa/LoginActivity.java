package com.evbelor.tsa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evbelor.tsa.fragment.FragmentSalonGallery;
import com.evbelor.tsa.fragment.LoginIndexFragement;

public class LoginActivity extends AppCompatActivity {

    public static Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragment = new FragmentSalonGallery();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new LoginIndexFragement()).commit();
    }

    // the gallery step's picker answers to this activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
