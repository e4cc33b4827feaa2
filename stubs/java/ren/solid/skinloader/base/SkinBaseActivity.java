/*
 * Stand-in for the skin loader library's SkinBaseActivity (not served by Maven Central).
 * The app applies no downloaded skins, so this is a plain AppCompatActivity.
 */
package ren.solid.skinloader.base;

import androidx.appcompat.app.AppCompatActivity;

public class SkinBaseActivity extends AppCompatActivity {
}
