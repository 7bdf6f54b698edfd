package adapters;

import app.callback.Callback2;

/**
 * Declares no members, so this compiles only while Callback2 has no abstract methods.
 */
public class NoOpCallback implements Callback2 {

}
