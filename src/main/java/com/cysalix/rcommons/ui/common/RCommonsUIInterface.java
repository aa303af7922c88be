/*
 * Declares the services the host application gives to shared UI code: the project directory, the
 * code font, object actions and graphics device settings. It also covers factories for code
 * editors and graphics device views, opening of objects, help topics and views, and passing
 * commands to the console.
 */
package com.cysalix.rcommons.ui.common;

import com.cysalix.rcommons.console.CommandListener;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.gd.GDSettings;
import com.cysalix.rcommons.ui.gd.GDView;
import com.cysalix.rcommons.ui.object.ObjectActions;
import com.cysalix.rcommons.ui.script.CodingTextArea;
import com.cysalix.rcommons.ui.view.View;

import java.awt.Font;
import java.io.File;

public interface RCommonsUIInterface {
	public File getProjectDirectory();
	public Font getCodeFont();
	public ObjectActions getObjectActions();
	public CodingTextArea createCodingTextArea(RInterface rInterface);
	public GDSettings getGdSettings();
	public GDView createGDView(int width, int height);
	public void openObject(RInterface rInterface, RObject object, boolean active);
	public void openHelp(RInterface rInterface, String topic, boolean active);
	public void openView(View view, boolean active);
	public CommandListener consoleCommandListener(RInterface rInterface);
	public void passCommandToConsole(RInterface rInterface, String command);
}
