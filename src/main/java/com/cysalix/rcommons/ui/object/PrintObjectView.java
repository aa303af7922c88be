/*
 * Shows what R prints for any object, in a read-only text area with the code font.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.RCommons;
import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.common.RCommonsUI;

import java.awt.BorderLayout;
import java.util.logging.Level;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPMismatchException;

/**
 * Fallback view: isViewable accepts every object, and it shows the printed form whatever the
 * object's type.
 */
@SuppressWarnings("serial")
public class PrintObjectView extends ObjectTypeView {

	private JTextArea textArea;

	public static boolean isViewable(RObject rObject) {
		return true;
	}

	public PrintObjectView(RInterface r) {
		super(r);
		setLayout(new BorderLayout());
		textArea = new JTextArea();
		textArea.setEditable(false);
		// The host must be set in RCommonsUI before this view is built.
		textArea.setFont(RCommonsUI.get().getCodeFont());
		add(new JScrollPane(textArea));
	}

	@Override
	protected void objectChanged() {
		// setRObject stores the object before calling this method, so getRObject is set here. An R
		// error clears the text.
		REXP rexp = r.client().silentTimeoutEval("capture.output(print(" + getRObject().getFullName() + "))"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			textArea.setText(rexp == null ? "" : String.join("\n", rexp.asStrings())); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (REXPMismatchException e) {
			RCommons.LOGGER.log(Level.SEVERE, e.getMessage(), e);
		}
		// Scrolls back to the start. After a mismatch this step still runs, and the previous text
		// stays.
		textArea.setCaretPosition(0);
	}
}
