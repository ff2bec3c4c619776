/*
 * Click listener that parses the stored URL string and hands it to the system as a view intent, so
 * an app that handles that scheme opens it.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class OpenUrlListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final String url;

    public OpenUrlListener(MainActivity activity, String url)
    {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
