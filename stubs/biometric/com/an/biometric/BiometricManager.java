// Stand-in for the fingerprint library com.an.biometric and the device's sensor: a plain prompt,
// with the platform's fingerprint service reached through FingerprintManagerCompat.
package com.an.biometric;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.support.v7.app.AlertDialog;

public class BiometricManager {
    private final BiometricBuilder builder;

    private BiometricManager(BiometricBuilder builder) {
        this.builder = builder;
    }

    public void authenticate(final BiometricCallback callback) {
        Context context = builder.context;
        FingerprintManagerCompat fingerprints = FingerprintManagerCompat.from(context);
        if (builder.title == null || builder.subtitle == null || builder.description == null
                || builder.negativeButtonText == null) {
            callback.onBiometricAuthenticationInternalError("Title, subtitle, description and negative button text must be set");
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
        } else if (!fingerprints.isHardwareDetected()) {
            callback.onBiometricAuthenticationNotSupported();
        } else if (!fingerprints.hasEnrolledFingerprints()) {
            callback.onBiometricAuthenticationNotAvailable();
        } else {
            final CancellationSignal cancel = new CancellationSignal();
            final AlertDialog prompt = new AlertDialog.Builder(context)
                    .setTitle(builder.title)
                    .setMessage(builder.subtitle + "\n" + builder.description)
                    .setNegativeButton(builder.negativeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel.cancel();
                            callback.onAuthenticationCancelled();
                        }
                    })
                    .show();
            fingerprints.authenticate(null, 0, cancel, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    prompt.dismiss();
                    callback.onAuthenticationSuccessful();
                }

                @Override
                public void onAuthenticationFailed() {
                    callback.onAuthenticationFailed();
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    prompt.dismiss();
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
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
