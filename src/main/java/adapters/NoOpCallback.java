package adapters;

import app.callback.CircularProgressViewListener;

/**
 * Declares no members, so this compiles only while CircularProgressViewListener has no abstract methods.
 */
public class NoOpCallback implements CircularProgressViewListener {

}
