/*
 * Example of a program that uses rcommons: it connects to Rserve (system properties rserve.host
 * and rserve.port, default localhost and 6311), sources the R files given as arguments and shows a
 * frame with the object browser of the global environment on the left and the opened views as
 * tabs on the right. R output of console commands and help goes to standard output.
 */
package com.cysalix.rcommons.example;

import com.cysalix.rcommons.RCommons;
import com.cysalix.rcommons.console.CommandListener;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.common.RCommonsUI;
import com.cysalix.rcommons.ui.common.RCommonsUIInterface;
import com.cysalix.rcommons.ui.event.EventManager;
import com.cysalix.rcommons.ui.event.SimpleEvent;
import com.cysalix.rcommons.ui.event.SimpleEventHandler;
import com.cysalix.rcommons.ui.gd.GDSettings;
import com.cysalix.rcommons.ui.gd.GDView;
import com.cysalix.rcommons.ui.object.ObjectActions;
import com.cysalix.rcommons.ui.object.ObjectBrowser;
import com.cysalix.rcommons.ui.object.ObjectUpdatedEvent;
import com.cysalix.rcommons.ui.object.ObjectView;
import com.cysalix.rcommons.ui.script.CodingTextArea;
import com.cysalix.rcommons.ui.view.View;

import java.awt.Font;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.rosuda.REngine.REXP;

/**
 * Host the library's views talk to once main passes it to RCommonsUI.set: the browser of the
 * global environment sits on the left, and each view the library opens becomes a tab on the right.
 */
public class ExampleHost implements RCommonsUIInterface {

	public final JFrame frame = new JFrame("rcommons example"); //$NON-NLS-1$
	public final JTabbedPane tabs = new JTabbedPane();
	/**
	 * Filled once when the host is built, and again on every ObjectUpdatedEvent.
	 */
	public final ObjectBrowser browser;

	/**
	 * One instance serves every caller, so the actions prepared for one view are shared by all
	 * views.
	 */
	private ObjectActions objectActions = new ObjectActions();
	private GDSettings gdSettings = new GDSettings();

	public ExampleHost(RInterface r) {
		browser = new ObjectBrowser(r, ".GlobalEnv", null); //$NON-NLS-1$
		// Removing objects fires ObjectUpdatedEvent; the browser then reads the objects afresh.
		EventManager.getInstance().registerEventHandler(ObjectUpdatedEvent.class, new SimpleEventHandler() {
			@Override
			public void onEvent(SimpleEvent event) {
				browser.update();
			}
		});
		// The browser goes on the left and the tabs on the right, with the divider 300 pixels from
		// the left edge.
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, browser, tabs);
		split.setDividerLocation(300);
		frame.add(split);
		frame.setSize(1000, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Fills the tree before the frame is shown.
		browser.update();
	}

	public static void main(String[] args) throws Exception {
		// Connects before any window exists, so an unreachable server ends main with the
		// RserveException.
		final RInterface r = new RInterface(System.getProperty("rserve.host", "localhost"), //$NON-NLS-1$ //$NON-NLS-2$
				Integer.getInteger("rserve.port", 6311)); //$NON-NLS-1$
		// Files are sourced in argument order by absolute path, so relative arguments resolve
		// against this program's working directory. A file that fails is only logged, and the
		// remaining files are still sourced.
		for (String file : args)
			r.client().silentTimeoutEval("source('" + new File(file).getAbsolutePath() + "')"); //$NON-NLS-1$ //$NON-NLS-2$
		// The frame is built on the event thread. The host is set before the frame is shown, so
		// views that call RCommonsUI.get(), such as PrintObjectView for its font, find it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ExampleHost host = new ExampleHost(r);
				RCommonsUI.set(host);
				host.frame.setVisible(true);
			}
		});
	}

	@Override
	public File getProjectDirectory() {
		return new File(System.getProperty("user.dir")); //$NON-NLS-1$
	}

	@Override
	public Font getCodeFont() {
		return new Font(Font.MONOSPACED, Font.PLAIN, 12);
	}

	@Override
	public ObjectActions getObjectActions() {
		return objectActions;
	}

	@Override
	public CodingTextArea createCodingTextArea(RInterface rInterface) {
		return new CodingTextArea(rInterface);
	}

	@Override
	public GDSettings getGdSettings() {
		return gdSettings;
	}

	@Override
	public GDView createGDView(int width, int height) {
		return new GDView(width, height);
	}

	@Override
	public void openObject(RInterface rInterface, RObject object, boolean active) {
		// Every object gets an ObjectView, and each call adds a new tab even when the same object
		// is already open.
		ObjectView view = new ObjectView(rInterface);
		view.setRObject(object);
		openView(view, active);
	}

	@Override
	public void openHelp(RInterface rInterface, String topic, boolean active) {
		// Prints the help text of the topic to standard output and ignores active. For topic mean,
		// the R expression becomes
		// capture.output(tools::Rd2txt(utils:::.getHelpFile(utils::help('mean')))).
		print(rInterface, "tools::Rd2txt(utils:::.getHelpFile(utils::help('" + topic + "')))"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void openView(View view, boolean active) {
		// The tab takes the view's title at this moment; a later title change shows only after the
		// view calls updateTab.
		tabs.addTab(view.getTitle(), view);
		if (active)
			tabs.setSelectedComponent(view);
	}

	@Override
	public CommandListener consoleCommandListener(RInterface rInterface) {
		return new CommandListener() {
		};
	}

	@Override
	public void passCommandToConsole(RInterface rInterface, String command) {
		// The command is evaluated directly and its printed output goes to standard output.
		print(rInterface, command);
	}

	private void print(RInterface rInterface, String expr) {
		// capture.output returns the printed text as one string per line, for example "[1] 1 2 3"
		// for 1:3, and the lines are joined with newlines. A null result means RClient already
		// logged an R error or a timeout, so nothing is printed.
		REXP rexp = rInterface.client().silentTimeoutEval("capture.output(" + expr + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			if (rexp != null)
				System.out.println(String.join("\n", rexp.asStrings())); //$NON-NLS-1$
		} catch (Exception e) {
			RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
		}
	}
}
