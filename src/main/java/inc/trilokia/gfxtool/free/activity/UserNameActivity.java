/*
 * Lets the user enter a display name and previews a round letter avatar for it. onCreate first
 * shows a blank light-grey circle. When AppPreferences holds a name other than "User", it puts
 * that name in the field, draws its first letter on a random Material colour and restyles the save
 * button. After that, four listeners built with this activity take over: a click listener and a
 * text watcher also receive the colour generator, and the save and keyboard-action listeners
 * receive the text field. The public fields keep the avatar state reachable from those listeners.
 */
package inc.trilokia.gfxtool.free.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listeners.AvatarColorListener;
import app.listeners.AvatarTextWatcher;
import app.listeners.BaseActivity;
import app.listeners.UserNameBackListener;
import app.listeners.UserNameEditorListener;
import app.listeners.UsernameSubmitListener;

import app.settings.AppPreferences;

import com.amulyakhare.textdrawable.TextDrawable;

import inc.trilokia.gfxtool.free.R;

/**
 * This activity is used for name and avatar generation and storing
 */
public class UserNameActivity extends BaseActivity {

    public TextDrawable avatarDrawable;
    public AppPreferences prefs;
    /**
     * Chosen at random from the Material palette in onCreate and reused for the saved-name avatar.
     */
    public int avatarColor;
    public String userName;
    public String defaultUserName;
    public char initialChar;
    public Button saveButton;
    public ImageButton backButton;
    public ImageView avatarView;

    /**
     * @see Activity#onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name);


        //Icon of this page
        ImageView icon = findViewById(R.id.icon);
        //Title of this page
        TextView nameText = findViewById(R.id.name);
        //Back button at the top left
        backButton = findViewById(R.id.back);
        //Preferences are used for persistent storage
        prefs = new AppPreferences(this);
        //Back button listener at the top left
        backButton.setOnClickListener(new UserNameBackListener(this));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.getWindow().getDecorView().setSystemUiVisibility(0x80000000 | 0x00000010 | 0x00002000);
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        }

        saveButton = findViewById(R.id.save);

        // MATERIAL is a fixed palette; getRandomColor returns one of its colours at random.
        com.amulyakhare.textdrawable.util.ColorGenerator builder = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL;

        final EditText et_name = findViewById(R.id.et_name);


        avatarColor = builder.getRandomColor();
        //text style of the placeholder avatar
        TextDrawable.Builder placeholderBuilder = TextDrawable.builder();
        // -1 is 0xFFFFFFFF as an ARGB int, which is opaque white text.
        placeholderBuilder.textColor(-1);
        placeholderBuilder.useFont(Typeface.DEFAULT);
        placeholderBuilder.bold();
        placeholderBuilder.toUpperCase();
        // With empty text, the placeholder is just a light-grey circle.
        avatarDrawable = placeholderBuilder.buildRound("", android.graphics.Color.LTGRAY);
        avatarView = findViewById(R.id.image_view_user);
        avatarView.setImageDrawable(avatarDrawable);


        // "User" counts as having no saved name, so in that case the grey placeholder stays.
        if (!prefs.getUserName().equals("User")) {
            avatarColor = builder.getRandomColor();
            et_name.setText(prefs.getUserName());
            //text style of the avatar with the first letter of the saved name
            TextDrawable.Builder initialBuilder = TextDrawable.builder();
            initialBuilder.textColor(-1);
            initialBuilder.useFont(Typeface.DEFAULT);
            initialBuilder.bold();
            initialBuilder.toUpperCase();
            // Only the first character is drawn, and the builder upper-cases it; a saved name
            // "gamer" shows G.
            avatarDrawable = initialBuilder.buildRound(prefs.getUserName().substring(0, 1), avatarColor);
            avatarView.setImageDrawable(avatarDrawable);
            // When a name is already saved, the save button is shown with white text on blue.
            saveButton.setTextColor(getResources().getColor(R.color.colorWhite));
            saveButton.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        }

        // The click listener gets the same palette generator, so any colour it picks comes from
        // the Material set.
        et_name.setOnClickListener(new AvatarColorListener(this, builder));

        et_name.addTextChangedListener(new AvatarTextWatcher(this, et_name, builder));

        saveButton.setOnClickListener(new UsernameSubmitListener(this, et_name));

        // Keyboard action events on the field go to UserNameEditorListener, which also receives
        // the field.
        et_name.setOnEditorActionListener(new UserNameEditorListener(this, et_name));

    }
}
