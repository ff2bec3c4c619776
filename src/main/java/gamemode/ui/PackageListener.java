/*
 * Callback that receives the package name of a selected app.
 */
package gamemode.ui;

public interface PackageListener {
	void setTargetPackage(String packageName);
}
