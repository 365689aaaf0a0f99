/* Stand-in for libzip, the game's own native library that ICG loads before libicg (it is not in the
 * tree). The game calls none of its functions from Java, so it is empty. On the JVM host the name
 * "zip" would find the JDK's own libzip first, so the tests' runner points the game's classes at this one. */
int icg_zip_stand_in;
