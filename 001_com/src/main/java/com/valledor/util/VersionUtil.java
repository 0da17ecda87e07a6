/*
 * Compares dotted version names segment by segment as integers, and every is* method reduces to
 * the sign of compareVersions. Null or empty names sort below any non-empty name. Non-digit text
 * is stripped from both ends only. Trailing segments that are all zero are ignored, so "1.2"
 * equals "1.2.0".
 */
package com.valledor.util;

public class VersionUtil {

    public static boolean isTheSame( String currentVersionName, String remoteVersionName) {
        return compareVersions( currentVersionName, remoteVersionName ) == 0;
    }

    public static boolean isSmaller( String currentVersionName, String remoteVersionName ) {
        return compareVersions( currentVersionName, remoteVersionName ) < 0;
    }

    public static boolean isLarger( String currentVersionName, String remoteVersionName ) {
        return compareVersions( currentVersionName, remoteVersionName )  > 0;
    }

    public static boolean isSmallerOrTheSame( String currentVersionName, String remoteVersionName ) { return compareVersions( currentVersionName, remoteVersionName ) <= 0; }

    public static boolean isLargerOrTheSame( String currentVersionName, String remoteVersionName ) { return compareVersions( currentVersionName, remoteVersionName ) >= 0; }

    public static int compareVersions( String currentVersionName, String remoteVersionName ) {

        boolean isCurrentVersionNameInvalid = isNullOrEmpty( currentVersionName );
        boolean isRemoteVersionNameInvalid = isNullOrEmpty( remoteVersionName );

        // Two empty names are equal; an empty current name is lower, and an empty remote name is
        // higher.
        if ( isCurrentVersionNameInvalid && isRemoteVersionNameInvalid ) return 0;
        else if ( isCurrentVersionNameInvalid ) return -1;
        else if ( isRemoteVersionNameInvalid ) return 1;

        // Only the ends are trimmed, so "V2.1-beta" becomes "2.1", while an inner letter, as in
        // "1.x.2", reaches parseInt and throws NumberFormatException, as does a name with no
        // digits at all.
        String[] currentVersionNames = removeNonDigitsPrefixSuffix( currentVersionName ).split( "\\." );
        String[] remoteVersionNames = removeNonDigitsPrefixSuffix( remoteVersionName ).split( "\\." );

        int minArrayLength = Math.min( currentVersionNames.length, remoteVersionNames.length );

        int currentVersionSegmentNumber, remoteVersionSegmentNumber;

        // Shared segments decide first, as numbers: "1.10" against "1.9" compares 10 with 9 and
        // returns 1.
        for ( int i = 0; i < minArrayLength; i++ ) {

            currentVersionSegmentNumber = Integer.parseInt( currentVersionNames[ i ] );
            remoteVersionSegmentNumber = Integer.parseInt( remoteVersionNames[ i ] );

            if ( currentVersionSegmentNumber > remoteVersionSegmentNumber ) return 1;
            else if ( currentVersionSegmentNumber < remoteVersionSegmentNumber ) return -1;

        }

        if ( currentVersionNames.length != remoteVersionNames.length ){

            int lengthDiff = currentVersionNames.length - remoteVersionNames.length;
            // currentVersionNames is reused to point at the longer array, whichever side that is.
            currentVersionNames = lengthDiff > 0 ? currentVersionNames : remoteVersionNames;
            boolean diffSegmentsAllZero = true;
            for ( int i = minArrayLength; i < Math.abs( lengthDiff ) + minArrayLength; i++ ) {
                if ( Integer.parseInt( currentVersionNames[ i ] ) != 0 ) {
                    diffSegmentsAllZero = false;
                    break;
                }
            }

            if ( diffSegmentsAllZero ) return 0;

            return lengthDiff;
        }

        return 0;
    }

    private static String removeNonDigitsPrefixSuffix( String version ) {

        int startPosition = 0;
        int endPosition = version.length();

        char[] charArray = version.toCharArray();

        for ( int i = 0 ; i < endPosition; i ++ ) {
            if ( ! Character.isDigit( charArray[ i ] ) ) {
                startPosition++;
            } else break;
        }

        // The backward scan stops above startPosition, which holds a digit or equals the length,
        // so start and end never cross. Example: "V2.1-beta" gives startPosition 1 and endPosition
        // 4.
        for ( int i = endPosition - 1 ; i > startPosition; i -- ) {
            if ( ! Character.isDigit( charArray[ i ] ) ) {
                endPosition--;
            } else break;
        }
        return version.substring( startPosition, endPosition );
    }

    /**
     * 判断字符串是否为空
     */
    private static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

}
