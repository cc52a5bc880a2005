// Stand-in for Blaze3D's platform calls: opening a folder or link prints it instead.
package com.mojang.blaze3d;

import java.net.URI;
import java.nio.file.Path;

public class Blaze3D {
    public static void openPath(Path path) {
        System.out.println("open " + path.toAbsolutePath().normalize());
    }

    public static void openUri(URI uri) {
        System.out.println("open " + uri);
    }
}
