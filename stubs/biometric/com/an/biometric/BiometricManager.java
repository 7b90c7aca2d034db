// Stand-in for the fingerprint library com.an.biometric and the device's sensor: it asks the
// platform's fingerprint service through FingerprintManagerCompat and shows no prompt of its own.
package com.an.biometric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * authenticate never calls onSdkVersionNotSupported in this stub, unlike the library, which
 * reports it on Android versions older than 6.0.
 */
public class BiometricManager {
    private final Context context;

    private BiometricManager(Context context) {
        this.context = context;
    }

    public void authenticate(final BiometricCallback callback) {
        FingerprintManagerCompat fingerprints = FingerprintManagerCompat.from(context);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
        } else if (!fingerprints.isHardwareDetected()) {
            callback.onBiometricAuthenticationNotSupported();
        } else if (!fingerprints.hasEnrolledFingerprints()) {
            callback.onBiometricAuthenticationNotAvailable();
        } else {
            fingerprints.authenticate(null, 0, new CancellationSignal(), new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    callback.onAuthenticationSuccessful();
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    callback.onAuthenticationError(errMsgId, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    callback.onAuthenticationHelp(helpMsgId, helpString);
                }
            }, null);
        }
    }

    public static class BiometricBuilder {
        private final Context context;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        /**
         * This setter, like the three below, drops its text in this stub, unlike the library,
         * which shows it in its fingerprint dialog.
         */
        public BiometricBuilder setTitle(String title) {
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(context);
        }
    }
}
