package e0;

import java.io.Serializable;

/**
 * Stand-in for ProfileInstaller's diagnostics callback (not in the project's pom): c() receives
 * an install result code and its data.
 */
public interface d {
    void c(int result, Serializable data);
}
