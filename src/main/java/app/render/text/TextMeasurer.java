package app.render.text;

import c3.SnackbarHelper;

public interface TextMeasurer {
    void start();

    SnackbarHelper measure(CharSequence text, int index);

    void stop();

    void update(String text);
}
