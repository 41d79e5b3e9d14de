/*
 * Holds the API token string shared by the network package.
 */
package wan.ke.ji.netAPI;

public interface Constants {

    /**
     * Interface fields are implicitly public, static and final.
     */
    String TOKEN = "YOUR_API_TOKEN";
}
