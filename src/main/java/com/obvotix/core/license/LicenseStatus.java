package com.obvotix.core.license;

/**
 * 
 * Enumeration to simplify the code.
 *
 */
enum LicenseStatus {
    
    /// license is valid
    eLicenseStatus_LicenseValid,
    /// the given license is expired
    eLicenseStatus_LicenseExpired,
    /// the capacity is reached
    eLicenseStatus_CapacityExceeded,
    /// the given license does not exist
    eLicenseStatus_LicenseDoesNotExists,
    /// undefined error
    eLicenseStatus_Undef;

}
