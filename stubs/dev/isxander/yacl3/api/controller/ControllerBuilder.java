// Stand-in for YACL's ControllerBuilder: how an option's value is edited; here, read back from typed text.
package dev.isxander.yacl3.api.controller;

public interface ControllerBuilder<T> {
    /** The value a typed text stands for, kept in the controller's range; null when the text is not a value. */
    T fromText(String text);
}
