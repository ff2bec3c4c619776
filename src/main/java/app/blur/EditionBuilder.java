/*
 * Holds an edition's settings as public mutable fields, with no constructor or logic of its own;
 * any field left unassigned keeps Java's default of null, zero or false.
 */
package app.blur;

import app.emblem.support.ComponentHolder;

import java.io.File;

/** Collects an edition's values while Edition.fromJson reads them; the Edition copies every field. */
public final class EditionBuilder {
    public String id;
    public String name;
    public String author;
    public String description;
    /**
     * Colours here are plain ints rather than ColorSpec roles, so an unset one reads as 0.
     */
    public int accent;
    public int accentLight;
    public int onAccent;
    public int onAccentLight;
    public SurfaceColors darkSurfaces;
    public SurfaceColors lightSurfaces;
    public String image;
    public String logo;
    public String label;
    public BackgroundPattern pattern;
    public String sound;
    public float scrim;
    public int textColor;
    public boolean builtIn;
    public File dir;
    public ComponentHolder hero;
}
