/*
 * Evaluates one numeric function of x by splitting |x| into three ranges and running a
 * fixed-degree polynomial in Horner form over a coefficient block picked from the matching table.
 * Below 8.5 the polynomial variable is x²/16. From 8.5 up to 12.5 it is the fractional part of
 * |x|. From 12.5 up it is 60/|x|, and the polynomial is then scaled by sqrt(60/|x|)·e^|x|. The
 * static method only reads the three tables.
 */
package com.belmerex.api.speech;

/*
  Class for I0Bessel function. Switches between 3 approximations.
 */


public class I0Bessel {

    /**
     * Five blocks of 13 coefficients, highest power first; block n serves t = w²/16 in [n, n+1),
     * and w < 8.5 keeps n in 0..4.
     */
    private static final double[] smallRangeCoeffs = new double[] {
        8.524682068201687E-11, 2.5966600546497407E-9,
        7.968999456864018E-8, 1.990671040966775E-6,
        4.0312469446528E-5, 6.449987160622426E-4, 0.007901234576193059,
        0.07111111110920705, 0.4444444444447249, 1.7777777777777533,
        4.000000000000001, 4.0, 1.0,
        1.1520919130377196E-10, 2.2287613013610985E-9,
        8.190395193069459E-8, 1.9821560631611546E-6,
        4.033546194091013E-5, 6.449533097443221E-4, 0.007901301261146751,
        0.07111103816087556, 0.444444503190627, 1.777777743914645,
        4.000000013233794, 3.9999999968569013, 1.0000000003426703,
        1.547687078051524E-10, 1.2685004214732975E-9,
        9.277686185111423E-8, 1.9063070109379044E-6,
        4.069800438991794E-5, 6.437044724429807E-4, 0.007904474945844498,
        0.07110505241174936, 0.44445280640924756, 1.777769493443211,
        4.000005580882401, 3.9999977081165743, 1.000000433394932,
        2.0675200625006794E-10, -6.168955470512568E-10,
        1.243676591540157E-7, 1.5830429403520612E-6,
        4.2947227560776585E-5, 6.324986166507344E-4, 0.007945447284095393,
        0.07099432778566186, 0.44467219586283, 1.7774588182255375,
        4.000303898625272, 3.9998233869142057, 1.0000472932961288,
        2.747568479498271E-10, -3.899147207652133E-9,
        1.973017048397605E-7, 5.965153156196767E-7, 5.199297147474899E-5,
        5.732733867543377E-4, 0.008229314383653041, 0.06999093485872804,
        0.44726764292723986, 1.7726685170014087, 4.00629078637127,
        3.9952750700487845, 1.001635434665418 };

    /**
     * Five blocks of 14 coefficients, highest power first; block n serves w in [8+n, 9+n) and is
     * evaluated at the fractional part of w.
     */
    private static final double[] midRangeCoeffs = new double[] {
        6.785236714494553E-8, 4.6266061382821827E-7, 6.970313581235407E-6,
        7.663766346295323E-5, 7.911351522261269E-4, 0.007340120473110381,
        0.060677114958668836, 0.43994941411651567, 2.742001709766175,
        14.28966192174086, 59.82060964032071, 188.7899868119915,
        399.8731367825601, 427.5641157218048, 1.8042097874891098E-7,
        1.2277164312044637E-6, 1.8484393221474274E-5, 2.029399590009131E-4,
        0.0020918539850246208, 0.01937531565403395, 0.15985869016767185,
        1.1565260527420642, 7.189634122420607, 37.35477381194748,
        155.8099316426627, 489.5211371158541, 1030.9147225169565,
        1093.5883545113747, 4.801730561318749E-7, 3.26131784391238E-6,
        4.907313750816616E-5, 5.380650667648759E-4, 0.005538791829105187,
        0.05122371748878655, 0.42190298621367917, 3.0463625987357354,
        18.895299447327734, 97.91518902945546, 407.13940115493494,
        1274.3088990480583, 2670.9883037012546, 2815.7166284662544,
        1.2789926338424624E-6, 8.671826306760492E-6, 1.304150882129993E-4,
        0.0014282247373727478, 0.014684070635768789, 0.13561403190404187,
        1.1152592585977394, 8.038708855946538, 49.76131889589548,
        257.2684232313529, 1066.8543146269567, 3328.3874581009636,
        6948.858659812164, 7288.489339821248, 3.409350368197033E-6,
        2.3079025203103375E-5, 3.4691373283901833E-4, 0.0037949949772229084,
        0.038974209677945605, 0.35949483804148785, 2.952287889353953,
        21.246564609514287, 131.28727387146174, 677.3810709329667,
        2802.3724744545048, 8718.573142079826, 18141.348781638833,
        18948.925349296307 };

    /**
     * Five blocks of 9 coefficients, highest power first; block n serves t = 60/w in [n, n+1), and
     * w ≥ 12.5 gives t ≤ 4.8, so n stays in 0..4.
     */
    private static final double[] largeRangeCoeffs = new double[] {
        2.5568678676452704E-15, 3.039395379230592E-14, 6.334375199109483E-13,
        1.504129801183301E-11, 4.4569436918556543E-10,
        1.746393051427168E-8, 1.0059224011079853E-6, 1.0729838945088577E-4,
        0.05150322693642528, 5.252796399171156E-15, 7.202118481421006E-15,
        7.25614212299048E-13, 1.4823121466731044E-11,
        4.4602670450376247E-10, 1.746360006178868E-8, 1.0059226091322347E-6,
        1.0729838937545111E-4, 0.0515032269364373, 1.336591735935807E-14,
        -1.2932643065888545E-13, 1.7450199447905602E-12,
        1.041905120905698E-11, 4.580478819805983E-10,
        1.744240545007355E-8, 1.0059461453281293E-6, 1.0729837434500161E-4,
        0.051503226940658446, 5.3771611477352306E-14,
        -1.139619300641373E-12, 1.2858641335221653E-11,
        -5.980208600457006E-11, 7.366689430592951E-10,
        1.6731837150730355E-8, 1.0070831435812128E-6, 1.0729733111203705E-4,
        0.051503227360726295, 3.781949208485893E-14,
        -4.860049688858804E-13, 1.6898350504817224E-12,
        4.588462432752426E-11, 1.2521615963377513E-10,
        1.895965843775473E-8, 1.0020716710561354E-6, 1.0730371198569276E-4,
        0.05150322383300231 };

    public static double value(double x) {
        double y, w;
        int k;
        double t;

        // Using the absolute value makes value(-x) equal value(x). A NaN input fails both
        // comparisons, reaches the last branch with k = 0 and returns NaN.
        w = Math.abs(x);
        if (w < 8.5) {
            // t lies in [0, 4.515625) here and its integer part picks the block. Example: x = 6
            // gives t = 2.25, block 2, k = 26, so coefficients 26..38 are used.
            t = w*w*0.0625;
            k = 13*(int)(t);
            // Degree-12 Horner evaluation: entry k multiplies t^12 and entry k+12 is the constant
            // term.
            y = (((((((((((smallRangeCoeffs[k]*t + smallRangeCoeffs[k+1])*t +
                          smallRangeCoeffs[k+2])*t + smallRangeCoeffs[k+3])*t +
                         smallRangeCoeffs[k+4])*t + smallRangeCoeffs[k+5])*t +
                        smallRangeCoeffs[k+6])*t + smallRangeCoeffs[k+7])*t +
                       smallRangeCoeffs[k+8])*t + smallRangeCoeffs[k+9])*t +
                      smallRangeCoeffs[k+10])*t + smallRangeCoeffs[k+11])*t +
                     smallRangeCoeffs[k+12];
        }
        else if (w < 12.5) {
            // Example: w = 10.3 gives k = 10 and t = 0.3, then k = 14·2 = 28, so entries 28..41
            // form a degree-13 polynomial in 0.3. The boundary w = 8.5 lands here in block 0 with
            // t = 0.5.
            k = (int)w;
            t = w - k;
            k = 14*(k-8);
            y = ((((((((((((midRangeCoeffs[k]*t + midRangeCoeffs[k+1])*t +
                           midRangeCoeffs[k+2])*t + midRangeCoeffs[k+3])*t +
                          midRangeCoeffs[k+4])*t + midRangeCoeffs[k+5])*t +
                         midRangeCoeffs[k+6])*t + midRangeCoeffs[k+7])*t +
                        midRangeCoeffs[k+8])*t + midRangeCoeffs[k+9])*t +
                       midRangeCoeffs[k+10])*t + midRangeCoeffs[k+11])*t +
                      midRangeCoeffs[k+12])*t + midRangeCoeffs[k+13];
        }
        else {
            // t shrinks as w grows: w = 20 gives t = 3, block 3, k = 27, entries 27..35; w = 12.5
            // gives t = 4.8 and the last block.
            t = 60.0/w;
            k = 9*(int)(t);
            // Math.exp overflows to Infinity once w passes about 709.78, and the returned value
            // becomes Infinity with it.
            y = ((((((((largeRangeCoeffs[k]*t + largeRangeCoeffs[k+1])*t +
                       largeRangeCoeffs[k+2])*t + largeRangeCoeffs[k+3])*t +
                      largeRangeCoeffs[k+4])*t + largeRangeCoeffs[k+5])*t +
                     largeRangeCoeffs[k+6])*t + largeRangeCoeffs[k+7])*t +
                    largeRangeCoeffs[k+8])*Math.sqrt(t)*Math.exp(w);

        }

        return y;
    }

}
