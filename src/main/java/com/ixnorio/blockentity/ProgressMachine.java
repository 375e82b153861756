package com.ixnorio.blockentity;

/** A machine that grinds through a recipe and can say how far along it is. */
public interface ProgressMachine {
    /** 0 to 1, for the screens. */
    float progressFraction();
}
