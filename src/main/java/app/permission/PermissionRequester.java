/*
 * Maps each permission group to a fixed request code and permission array, starts system
 * permission requests for them, and turns the results back into PermissionNotifier calls. A
 * requestX method first asks PermissionChecker whether the group is already held. If it is, the
 * method calls the notifier's onXGranted at once; otherwise it calls
 * ActivityCompat.requestPermissions, and the answer arrives later through the activity's result
 * callback, which PermissionNotifier forwards to handleRequestResult. That method selects the
 * group by request code and chooses among granted, denied and the settings dialog. The class has
 * only static members and a private constructor, so it is never instantiated.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

final class PermissionRequester {
    private PermissionRequester()
    {

    }

    /**
     * The codes 0 to 8 are distinct, so handleRequestResult can tell the groups apart. The
     * activity also receives these codes, so they must not clash with other request codes that the
     * same activity routes through PermissionNotifier.
     */
    private static final int REQUEST_CODE_CAMERA = 0;
    private static final int REQUEST_CODE_PHONE = 1;
    private static final int REQUEST_CODE_CALENDAR = 2;
    private static final int REQUEST_CODE_CONTACTS = 3;
    private static final int REQUEST_CODE_LOCATION = 4;
    private static final int REQUEST_CODE_AUDIO = 5;
    private static final int REQUEST_CODE_SENSORS = 6;
    private static final int REQUEST_CODE_SMS = 7;
    private static final int REQUEST_CODE_STORAGE = 8;

    /**
     * Each array is passed both to the held check and to the system request. Every group asks for
     * a single permission except storage.
     */
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private static final String[] PHONE_PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE};
    private static final String[] CALENDAR_PERMISSIONS = new String[]{Manifest.permission.READ_CALENDAR};
    private static final String[] CONTACTS_PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS};
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};
    private static final String[] SENSORS_PERMISSIONS = new String[]{Manifest.permission.BODY_SENSORS};
    private static final String[] SMS_PERMISSIONS = new String[]{Manifest.permission.SEND_SMS};
    /**
     * Storage asks for write and read access together, so one system dialog covers both, and
     * grantResults holds one entry for each.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * When the permission is not held, no callback fires here. The outcome arrives only if the
     * activity forwards onRequestPermissionsResult to PermissionNotifier.
     */
    static void requestCalendarPermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, CALENDAR_PERMISSIONS)) {
            notifier.onCalendarGranted();
        } else {
            // The system delivers its answer asynchronously, tagged with REQUEST_CODE_CALENDAR
            // (2), which selects the calendar case below.
            ActivityCompat.requestPermissions(activity, CALENDAR_PERMISSIONS, REQUEST_CODE_CALENDAR);
        }
    }

    /**
     * For example, if the camera permission is already held, onCameraGranted runs before this
     * method returns and no system dialog appears.
     */
    static void requestCameraPermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            notifier.onCameraGranted();
        } else {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }
    }

    static void requestContactsPermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, CONTACTS_PERMISSIONS)) {
            notifier.onContactsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, CONTACTS_PERMISSIONS, REQUEST_CODE_CONTACTS);
        }
    }

    static void requestLocationPermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            notifier.onLocationGranted();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
        }
    }

    static void requestAudioPermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, AUDIO_PERMISSIONS)) {
            notifier.onAudioGranted();
        } else {
            ActivityCompat.requestPermissions(activity, AUDIO_PERMISSIONS, REQUEST_CODE_AUDIO);
        }
    }

    static void requestPhonePermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, PHONE_PERMISSIONS)) {
            notifier.onPhoneGranted();
        } else {
            ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, REQUEST_CODE_PHONE);
        }
    }


    static void requestSmsPermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, SMS_PERMISSIONS)) {
            notifier.onSmsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, SMS_PERMISSIONS, REQUEST_CODE_SMS);
        }
    }

    static void requestSensorsPermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, SENSORS_PERMISSIONS)) {
            notifier.onSensorsGranted();
        } else {
            ActivityCompat.requestPermissions(activity, SENSORS_PERMISSIONS, REQUEST_CODE_SENSORS);
        }
    }

    /**
     * Both storage permissions must pass the held check for the synchronous grant; otherwise both
     * are requested again.
     */
    static void requestStoragePermission( @NonNull Activity activity, PermissionNotifier notifier) {
        if (PermissionChecker.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            notifier.onStorageGranted();
        } else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }

    // 未勾选"不再询问"时直接回调拒绝，否则弹出前往设置的对话框
    static void handleRequestResult(@NonNull Activity activity, PermissionNotifier notifier, int requestCode, int[] grantResults) {

        // A request code that matches no case does nothing, so no callback fires for it.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // The branch is entered when the target SDK check against 23, the API level that
                // introduced runtime requests, passes, or when the camera permission is already
                // held. Otherwise the result counts as denied without grantResults being read.
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
                    // For a granted result, onCameraGranted runs and the break leaves the switch
                    // at once.
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onCameraGranted();
                        break;
                    } else {
                        // Example trace: the camera is denied and PermissionChecker reports no
                        // rationale, so showCameraRationale opens the settings dialog naming [相机].
                        // If a rationale is reported instead, onCameraDenied fires.
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                            notifier.showCameraRationale( activity);
                            break;
                        } else {
                            notifier.onCameraDenied(activity);
                            break;
                        }

                    }
                } else {
                    // Reached only when the outer check fails. The trailing break then ends the
                    // case, while the inner branches have already left the switch with their own
                    // breaks.
                    notifier.onCameraDenied(activity);
                }
                break;
            // Same decision steps as the camera case, using the phone array, with
            // showPhoneRationale and the phone callbacks.
            case REQUEST_CODE_PHONE:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, PHONE_PERMISSIONS)) {
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onPhoneGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, PHONE_PERMISSIONS)) {
                            notifier.showPhoneRationale( activity);
                            break;
                        } else {
                            notifier.onPhoneDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onPhoneDenied(activity);
                }
                break;

            // Same steps as the camera case for calendar, with the settings dialog naming [日历]
            // when no rationale is reported.
            case REQUEST_CODE_CALENDAR:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, CALENDAR_PERMISSIONS)) {
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onCalendarGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, CALENDAR_PERMISSIONS)) {
                            notifier.showCalendarRationale( activity);
                            break;
                        } else {
                            notifier.onCalendarDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onCalendarDenied(activity);
                }
                break;
            // Same steps as the camera case for contacts, with the settings dialog naming [联系人]
            // when no rationale is reported.
            case REQUEST_CODE_CONTACTS:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, CONTACTS_PERMISSIONS)) {
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onContactsGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, CONTACTS_PERMISSIONS)) {
                            notifier.showContactsRationale( activity);
                            break;
                        } else {
                            notifier.onContactsDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onContactsDenied(activity);
                }
                break;
            // Same steps as the camera case for fine location, with the settings dialog naming
            // [位置] when no rationale is reported.
            case REQUEST_CODE_LOCATION:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onLocationGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                            notifier.showLocationRationale( activity);
                            break;
                        } else {
                            notifier.onLocationDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onLocationDenied(activity);
                }
                break;
            // Same steps as the camera case for audio recording, with the settings dialog naming
            // [麦克风] when no rationale is reported.
            case REQUEST_CODE_AUDIO:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, AUDIO_PERMISSIONS)) {
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onAudioGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, AUDIO_PERMISSIONS)) {
                            notifier.showAudioRationale( activity);
                            break;
                        } else {
                            notifier.onAudioDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onAudioDenied(activity);
                }
                break;
            // Same steps as the camera case for SMS sending, with the settings dialog naming [短信]
            // when no rationale is reported.
            case REQUEST_CODE_SMS:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, SMS_PERMISSIONS)) {
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onSmsGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, SMS_PERMISSIONS)) {
                            notifier.showSmsRationale( activity);
                            break;
                        } else {
                            notifier.onSmsDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onSmsDenied(activity);
                }
                break;
            // Same steps as the camera case for body sensors, with the settings dialog naming
            // [传感器] when no rationale is reported.
            case REQUEST_CODE_SENSORS:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, SENSORS_PERMISSIONS)) {
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onSensorsGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, SENSORS_PERMISSIONS)) {
                            notifier.showSensorsRationale( activity);
                            break;
                        } else {
                            notifier.onSensorsDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onSensorsDenied(activity);
                }
                break;
            // For storage, grantResults carries two entries, one for each permission in
            // STORAGE_PERMISSIONS, and both the held check and the rationale check receive both
            // permissions.
            case REQUEST_CODE_STORAGE:
                if (PermissionChecker.getTargetSdkVersion(activity) >= 23
                        || PermissionChecker.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
                    // verifyPermissions decides from both storage entries whether onStorageGranted
                    // runs.
                    if (PermissionChecker.verifyPermissions(grantResults)) {
                        notifier.onStorageGranted();
                        break;
                    } else {
                        if (!PermissionChecker.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                            // The settings dialog names the group [存储], which covers both the read
                            // and the write permission.
                            notifier.showStorageRationale( activity);
                            break;
                        } else {
                            notifier.onStorageDenied(activity);
                            break;
                        }

                    }
                } else {
                    notifier.onStorageDenied(activity);
                }
                break;
        }
    }
}
