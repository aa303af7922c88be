/*
 * Runs the example program on one R file through a running Rserve and checks that the frame
 * appears and that the browser's root lists the objects the file defines, in order.
 */
package com.cysalix.rcommons.example;

import static org.junit.Assert.*;

import com.cysalix.rcommons.TestR;
import com.cysalix.rcommons.ui.common.RCommonsUI;

import javax.swing.tree.TreeModel;

import org.junit.Test;

public class ExampleHostTest {

	@Test
	public void mainSourcesFilesAndShowsTheirObjects() throws Exception {
		ExampleHost.main(new String[] {"example/example.R"});
		// main only queues the frame's construction with invokeLater, so the event thread must run
		// before RCommonsUI holds the host.
		TestR.flush();
		ExampleHost host = (ExampleHost) RCommonsUI.get();
		assertTrue(host.frame.isVisible());
		TestR.flush();
		TreeModel model = TestR.find(host.browser, javax.swing.JTree.class).getModel();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < model.getChildCount(model.getRoot()); i++)
			names.append(model.getChild(model.getRoot(), i)).append('\n');
		// Each root child prints as name, " : " and class, and the four must come in this order
		// with anything between them.
		assertTrue(names.toString(), names.toString().matches("(?s)df : data.frame.*f : function.*l : list.*m : matrix.*"));
	}
}
