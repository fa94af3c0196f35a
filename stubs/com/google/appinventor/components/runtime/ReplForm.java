// Stand-in for the component runtime's ReplForm: the form of the live-testing companion. The
// extensions only test for it, to follow the companion's own path rules.
package com.google.appinventor.components.runtime;

public class ReplForm extends Form {
}
