package com.fendenex.celinipartners;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Command-line entry point: runs {@link AppLauncher} (a Robolectric-annotated class) through
 * JUnitCore, so the app starts in a Robolectric sandbox outside `mvn test`.
 *
 * <pre>mvn -q test-compile exec:java</pre>
 *
 * <p>Prints what the screen shows and writes it to the PNG named by -Dapp.screenshot
 * (default target/screen.png). Exits with 0 when the launch worked, 1 otherwise.
 */
public final class RunApp {
  private RunApp() {}

  public static void main(String[] args) {
    long t0 = System.nanoTime();
    Result result = new JUnitCore().run(AppLauncher.class);
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTestHeader() + ": " + f.getMessage());
      System.err.println(f.getTrace());
    }
    System.out.printf("RunApp: %s in %.1f s%n",
        result.wasSuccessful() ? "OK" : "FAILED", (System.nanoTime() - t0) / 1e9);
    // Robolectric keeps a non-daemon "SDK 35 Main Thread" alive after the run: without this
    // exit, `mvn exec:java` (which joins non-daemon threads) and plain `java` never return.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
