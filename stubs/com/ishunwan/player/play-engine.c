/* Stand-in for the native library of the cloud-game player SDK (libplay-engine.so), which no registry serves.
   PlayManager loads it by name; the stand-in player (core/SWPlayEngine) calls nothing in it, so it is empty.
   scripts/android-prepare.sh builds it with gcc into <build>/native, the surefire java.library.path. */
