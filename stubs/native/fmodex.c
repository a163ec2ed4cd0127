/*
 * Stand-in for libfmodex.so, the FMOD Ex audio library that GameActivity loads. The engine plays
 * no sound here, so the library is empty: it only has to load.
 */
