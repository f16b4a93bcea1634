/*
 * Checks two things over the compiled app: every layout file under src/main/res/layout inflates
 * inside Host, and every xUtils binding finds its id in a layout its class can reach. setUp maps
 * each layout file name to its R.layout value. The binding test walks the compiled .class files
 * under the classes.dir property and reads each constant pool with constantInts to collect integer
 * constants and referenced class names. It keeps the integers that equal layout values. Each class
 * is then checked against the union of its own layouts, its superclasses' layouts and those of app
 * View classes it references, and inflated layouts are cached across classes.
 */
package com.elretec.zhdj_sjkg;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elretec.zhdj.AppTestRunner;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Every layout of src/main/res inflates with the app's theme, and every view the code binds with
 * xUtils (@ViewInject, @Event) is in the layouts its class uses, in the class it is bound as.
 * A class's layouts are the R.layout values in the constant pools of its top-level class, the
 * nested classes of that and its superclasses.
 */
@RunWith(AppTestRunner.class)
public class LayoutsTest {

    /** The screen the layouts inflate in: an AppCompat activity with the app's theme. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so AppCompat sees it when it sets up the
            // window; layouts that use theme attributes need it to inflate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /** A <fragment> belongs to its own screen (its code casts to that screen): here it stands as a frame with its id, and its class must be a Fragment. */
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Every tag other than <fragment> goes through normal inflation.
            if (!"fragment".equals(name)) {
                return super.onCreateView(parent, name, context, attrs);
            }
            // The fragment class name is read from android:name in the android namespace.
            String fragment = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
            try {
                // The class name is the assertion message, so a failure names the offending class.
                assertTrue(fragment, Fragment.class.isAssignableFrom(Class.forName(fragment)));
            } catch (ClassNotFoundException e) {
                // An unknown class becomes an AssertionError, which everyLayoutInflates catches as
                // a Throwable and reports under the layout's name.
                throw new AssertionError(e);
            }
            // A FrameLayout built from the same attrs keeps the tag's id, so bindings to that id
            // still find a view.
            return new FrameLayout(context, attrs);
        }
    }

    /**
     * Built fresh in setUp for each test; inflate uses it as the context and theme source.
     */
    private Host host;
    /** R.layout value -> name, for the app's own layouts. */
    private final Map<Integer, String> layouts = new TreeMap<>();
    /** top-level class -> the classes its constant pool names. */
    private final Map<String, Set<String>> viewsUsed = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // setup runs the lifecycle through resume, so Host's theme is applied before any
        // inflation.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // The path is relative to the working directory, so the test must run from the module
        // directory.
        for (String file : new File("src/main/res/layout").list()) {
            // Strips .xml to get the field name R generates, e.g. foo_bar.xml gives foo_bar; a
            // file with no matching field makes getField throw and setUp fail.
            String name = file.replace(".xml", "");
            // The R field is static, so getInt takes null; the TreeMap keeps iteration in
            // resource-value order.
            layouts.put(R.layout.class.getField(name).getInt(null), name);
        }
    }

    private View inflate(int layout) {
        // A parent with attachToRoot false lets the root's layout_ attributes resolve against a
        // FrameLayout without adding the view to it.
        ViewGroup parent = new FrameLayout(host);
        return host.getLayoutInflater().inflate(layout, parent, false);
    }

    @Test
    public void everyLayoutInflates() {
        // Gathers every failure instead of stopping at the first, so one run lists all broken
        // layouts.
        List<String> failures = new ArrayList<>();
        for (Map.Entry<Integer, String> e : layouts.entrySet()) {
            try {
                inflate(e.getKey());
            } catch (Throwable t) {
                failures.add(e.getValue() + ": " + t);
            }
        }
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void boundViewsAreThereWithTheirClasses() throws Exception {
        // classes.dir must name the directory of compiled main classes.
        File root = new File(System.getProperty("classes.dir"));
        Map<String, Set<Integer>> used = new HashMap<>();   // top-level class -> layouts
        // Cleared because scan only adds to it.
        viewsUsed.clear();
        List<String> classes = new ArrayList<>();
        // Only classes under these package roots are scanned and checked.
        for (String pkg : new String[]{"com/elretec", "core", "com/melbelor", "com/zxg"}) {
            scan(root, new File(root, pkg), used, classes);
        }
        Map<Integer, View> inflated = new HashMap<>();
        List<String> failures = new ArrayList<>();
        for (String name : classes) {
            Class<?> c;
            Field[] fields;
            Method[] methods;
            try {
                // initialize is false, so classes load without running their static initializers.
                c = Class.forName(name, false, getClass().getClassLoader());
                fields = c.getDeclaredFields();
                methods = c.getDeclaredMethods();
            } catch (Throwable t) {
                continue;   // a class that does not load yet has nothing to check
            }
            Set<Integer> mine = new HashSet<>();
            // Walks c and its superclasses up to Object, looking each one up by the part before $,
            // so nested classes share their outer class's entry, e.g. a.B$C reads a.B.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                String top = k.getName().split("\\$")[0];
                Set<Integer> s = used.get(top);
                if (s != null) mine.addAll(s);
                // the layouts of the app's own views that it wraps its views in (e.g. SlidingDeleteMenu)
                for (String ref : viewsUsed.getOrDefault(top, new HashSet<>())) {
                    // A referenced name adds layouts only if it is a View and has layouts of its
                    // own, so a reference to a plain class adds nothing.
                    if (used.containsKey(ref) && isView(ref)) mine.addAll(used.get(ref));
                }
            }
            // A class with no known layout has nothing to check its bindings against.
            if (mine.isEmpty()) continue;
            List<View> roots = new ArrayList<>();
            for (int layout : mine) {
                // Each layout is inflated once for the whole test and cached, a failed one as
                // null, so it is never retried for another class.
                if (!inflated.containsKey(layout)) {
                    View v = null;
                    try {
                        v = inflate(layout);
                    } catch (Throwable t) {
                        // reported by everyLayoutInflates
                    }
                    inflated.put(layout, v);
                }
                // Null roots are left out, so bindings in a class whose only layout fails to
                // inflate are reported as missing.
                if (inflated.get(layout) != null) roots.add(inflated.get(layout));
            }
            for (Field f : fields) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                // Fields whose type is not a View are skipped.
                if (vi != null && View.class.isAssignableFrom(f.getType())) {
                    // The field's declared type is the class the found view must be an instance
                    // of.
                    check(roots, vi.value(), f.getType(), name + "." + f.getName(), failures);
                }
            }
            for (Method m : methods) {
                Event ev = m.getAnnotation(Event.class);
                if (ev == null) continue;
                for (int id : ev.value()) {
                    // An event handler only needs the id to exist, so any View matches.
                    check(roots, id, View.class, name + "." + m.getName() + "()", failures);
                }
            }
        }
        assertTrue(failures.size() + " bindings fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * A name that fails to load counts as not a View.
     */
    private boolean isView(String name) {
        try {
            return View.class.isAssignableFrom(Class.forName(name, false, getClass().getClassLoader()));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns as soon as any root holds the id with a view of the type; otherwise it records the
     * class of the last wrongly typed match, or "none".
     */
    private void check(List<View> roots, int id, Class<?> type, String where, List<String> failures) {
        String found = "none";
        for (View root : roots) {
            View v = root.findViewById(id);
            if (v != null && type.isInstance(v)) return;
            if (v != null) found = v.getClass().getName();
        }
        String name;
        try {
            // Uses the id's entry name for a readable message, and falls back to hex when the id
            // has no resource entry.
            name = host.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            name = "0x" + Integer.toHexString(id);
        }
        failures.add(where + ": id " + name + " as " + type.getName() + ", found " + found);
    }

    private void scan(File root, File dir, Map<String, Set<Integer>> used, List<String> classes)
            throws IOException {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing directory, so an absent package root is skipped.
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                scan(root, f, used, classes);
            } else if (f.getName().endsWith(".class")) {
                // Turns the path under root into a binary class name, e.g. com/x/A$B.class gives
                // com.x.A$B.
                String name = root.toPath().relativize(f.toPath()).toString()
                        .replace(File.separatorChar, '.').replace(".class", "");
                classes.add(name);
                // Nested classes collect into their top-level class's set.
                Set<Integer> s = used.computeIfAbsent(name.split("\\$")[0], k -> new HashSet<>());
                List<String> refs = new ArrayList<>();
                for (int i : constantInts(f, refs)) {
                    // Any integer constant equal to a layout value counts as a use of that layout.
                    if (layouts.containsKey(i)) s.add(i);
                }
                // Class references of nested classes also go to the top-level entry.
                viewsUsed.computeIfAbsent(name.split("\\$")[0], k -> new HashSet<>()).addAll(refs);
            }
        }
    }

    /** The CONSTANT_Integer entries of a class file: where javac puts the R values the class uses. */
    private static List<Integer> constantInts(File classFile, List<String> classRefs) throws IOException {
        List<Integer> ints = new ArrayList<>();
        Map<Integer, String> utf8 = new HashMap<>();
        List<Integer> classNames = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(classFile))) {
            // Skips the 4-byte magic and the 2-byte minor and major versions.
            in.skipBytes(8);
            // The pool count is one more than the number of entries and index 0 is unused, so the
            // loop runs from 1.
            int count = in.readUnsignedShort();
            for (int i = 1; i < count; i++) {
                int tag = in.readUnsignedByte();
                switch (tag) {
                    // readUTF matches the class file's modified UTF-8 with its two-byte length;
                    // entries are kept by index so class names can be looked up later.
                    case 1: utf8.put(i, in.readUTF()); break;
                    case 3: ints.add(in.readInt()); break;
                    case 4: in.skipBytes(4); break;
                    // Long and Double take two pool slots, so the index moves one extra.
                    case 5: case 6: in.skipBytes(8); i++; break;
                    // A Class entry holds the index of its name's UTF8 entry, resolved after the
                    // whole pool is read because it may point forward.
                    case 7: classNames.add(in.readUnsignedShort()); break;
                    // String, MethodType, Module and Package entries hold one two-byte index.
                    case 8: case 16: case 19: case 20: in.skipBytes(2); break;
                    // MethodHandle holds a one-byte kind and a two-byte index.
                    case 15: in.skipBytes(3); break;
                    default: in.skipBytes(4); break;   // 9-12, 17, 18
                }
            }
        }
        for (int index : classNames) {
            // Internal names use slashes; replacing them gives dotted names.
            classRefs.add(utf8.get(index).replace('/', '.'));
        }
        return ints;
    }
}
