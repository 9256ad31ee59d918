// Stand-in for the Branch SDK's BranchError.
package io.branch.referral;

public class BranchError {
}
