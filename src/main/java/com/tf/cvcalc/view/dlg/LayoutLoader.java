package com.tf.cvcalc.view.dlg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a .ui layout into a container. A layout is XML with one element per component, named
 * by its Swing class (JButton) or a full class name. Attributes: id, the name the code looks
 * the control up by; text, a bundle key; layout (border, flow, right, vertical, or "grid R C")
 * for containers; at, the BorderLayout place; tab, the bundle key of a tab page's title;
 * columns for text fields; size "W H". The root element's children go into the target and its
 * text is the title.
 */
public class LayoutLoader {
	private final ResourceBundle bundle;
	private final ClassLoader loader;
	private final Map<String, Component> controls = new HashMap<>();
	private final String title;

	public LayoutLoader(String uiPath, String bundleName, ClassLoader loader, Container target) {
		this.loader = loader;
		bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
		try (InputStream in = loader.getResourceAsStream(uiPath)) {
			if (in == null) {
				throw new IllegalArgumentException("No layout " + uiPath);
			}
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			title = getString(root.getAttribute("text"));
			fill(target, root);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Bad layout " + uiPath, e);
		}
	}

	public String getTitle() {
		return title;
	}

	public Component getControl(String id) {
		return controls.get(id);
	}

	/** The bundle's text for the key; "" for no key. */
	public String getString(String key) {
		return key.isEmpty() ? "" : bundle.getString(key);
	}

	private void fill(Container target, Element element) throws Exception {
		String layout = element.getAttribute("layout");
		if (layout.equals("border")) {
			target.setLayout(new BorderLayout(6, 6));
		} else if (layout.equals("flow") || layout.equals("right")) {
			target.setLayout(new FlowLayout(layout.equals("flow") ? FlowLayout.LEFT : FlowLayout.RIGHT, 6, 2));
		} else if (layout.equals("vertical")) {
			target.setLayout(new BoxLayout(target, BoxLayout.Y_AXIS));
		} else if (layout.startsWith("grid")) {
			String[] size = layout.split(" ");
			target.setLayout(new GridLayout(Integer.parseInt(size[1]), Integer.parseInt(size[2]), 6, 6));
		}
		if (target instanceof JComponent && element.getParentNode() instanceof org.w3c.dom.Document) {
			((JComponent) target).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element child = (Element) node;
				Component component = create(child);
				if (target instanceof JScrollPane) {
					((JScrollPane) target).setViewportView(component);
				} else if (child.hasAttribute("tab")) {
					((JTabbedPane) target).addTab(getString(child.getAttribute("tab")), component);
				} else if (child.hasAttribute("at")) {
					target.add(component, child.getAttribute("at"));
				} else {
					target.add(component);
				}
			}
		}
	}

	private Component create(Element element) throws Exception {
		String tag = element.getTagName();
		Component component = (Component) loader.loadClass(tag.contains(".") ? tag : "javax.swing." + tag)
				.getConstructor().newInstance();
		String id = element.getAttribute("id");
		if (!id.isEmpty()) {
			component.setName(id);
			controls.put(id, component);
		}
		if (element.hasAttribute("text")) {
			String text = getString(element.getAttribute("text"));
			if (component instanceof JPanel) {
				((JPanel) component).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(text),
						BorderFactory.createEmptyBorder(2, 4, 2, 4)));
			} else {
				Method setText = component.getClass().getMethod("setText", String.class);
				setText.invoke(component, text);
			}
		}
		if (element.hasAttribute("columns")) {
			((JTextField) component).setColumns(Integer.parseInt(element.getAttribute("columns")));
		}
		if (element.hasAttribute("size")) {
			String[] size = element.getAttribute("size").split(" ");
			component.setPreferredSize(new Dimension(Integer.parseInt(size[0]), Integer.parseInt(size[1])));
		}
		if (component instanceof Container) {
			fill((Container) component, element);
		}
		return component;
	}
}
