// Stand-in for Login with Amazon.
// Probed by name only (the class gate AdsBase.isClassRun); nothing else is used.
package com.amazon.identity.auth.device.workflow;

public class WorkflowActivity {
}
