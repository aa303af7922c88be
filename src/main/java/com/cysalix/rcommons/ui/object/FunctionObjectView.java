/*
 * Shows the deparsed source of an R function in a read-only, foldable code area with an error
 * strip on its right. isViewable accepts objects whose class is exactly "function", and
 * objectChanged reloads the text by deparsing the object's full name through the R client.
 */
package com.cysalix.rcommons.ui.object;

import com.cysalix.rcommons.r.RInterface;
import com.cysalix.rcommons.r.RObject;
import com.cysalix.rcommons.ui.common.RCommonsUI;
import com.cysalix.rcommons.ui.script.CodingTextArea;
import com.cysalix.rcommons.ui.script.RScriptUtility;

import java.awt.BorderLayout;
import java.awt.Color;

import org.fife.ui.rsyntaxtextarea.ErrorStrip;
import org.fife.ui.rtextarea.RTextScrollPane;

public class FunctionObjectView extends ObjectTypeView {

	private CodingTextArea textArea;

	public static boolean isViewable(RObject rObject) {
		// The literal comes first, so a null class yields false instead of an exception.
		return "function".equals(rObject.getClas());
	}

	public FunctionObjectView(RInterface r) {
		super(r);
		setLayout(new BorderLayout());
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialized.
		textArea = createCodingTextArea(r);
		textArea.setEditable(false);
		textArea.setFindAndReplaceEnabled(true);
		textArea.setBracketMatchingEnabled(false);
		textArea.setBackground(new Color(250, 250, 250));
		textArea.setCodeFoldingEnabled(true);
		RTextScrollPane scrollPane = new RTextScrollPane(textArea);
		ErrorStrip errorStrip = RScriptUtility.createErrorStrip(textArea);
		add(scrollPane);
		add(errorStrip, BorderLayout.EAST);
	}
	
	
	/**
	 * Creates the text area showing the function's code.
	 * This method could be overridden.
	 */
	protected CodingTextArea createCodingTextArea(RInterface r){
		return RCommonsUI.get().createCodingTextArea(r);
	}

	@Override
	protected void objectChanged() {
		String s = r.client().deparse(getRObject().getFullName(), 300);
		// A null deparse result empties the area rather than leaving the previous function's code.
		if (s != null)
			textArea.setText(s);
		else
			textArea.setText("");
		// Moving the caret to the start scrolls the view back to the top of the new text.
		textArea.setCaretPosition(0);
	}

}
