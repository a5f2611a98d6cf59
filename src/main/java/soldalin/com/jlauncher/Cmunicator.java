/*
 * Contract a host activity implements to supply the app list to fragments.
 */
package soldalin.com.jlauncher;

import java.util.List;

public interface Cmunicator {

    List<AppsDetail> ListApps();

}
