package com.misaza.demo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric with the SDK's static state as it is in a new process: the tests share
 * one class loader, and the SDK keeps its singletons and settings in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    private static Map<Field, Object> initialStatics;
    private static Thread.UncaughtExceptionHandler initialCrashHandler;

    /** Puts every static field of the SDK's classes back to its value in a new process. */
    @Before
    public void restoreStatics() throws Exception {
        if (initialStatics == null) {
            initialStatics = new HashMap<>();
            initialCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Path classes = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(classes)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(name, true, getClass().getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                            field.setAccessible(true);
                            initialStatics.put(field, field.get(null));
                        }
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> each : initialStatics.entrySet()) {
            each.getKey().set(null, each.getValue());
        }
        Thread.setDefaultUncaughtExceptionHandler(initialCrashHandler);
    }
}
