#!/bin/bash
# Starts the workbench with the File Navigator from build/runtime/target (built by the README command).
# What the navigator saves stays in $WORK (default: workspace/ beside this script) between runs.
# Usage: ./start.sh [extra Equinox arguments]      env: WORK, JAVA_OPTS, DISPLAY
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
RT=$HERE/build/runtime/target
WORK=${WORK:-$HERE/workspace}
mkdir -p "$WORK/configuration" "$WORK/data"

bundles=""
for jar in "$RT"/plugins/*.jar; do
  case "$(basename "$jar")" in
    org.apache.felix.scr-*)                          s="@1:start" ;;  # Declarative Services first
    org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s="@2:start" ;;
    org.eclipse.core.runtime-*)                      s="@start" ;;    # runs the application
    com.tallarix.rice.navigator-*)                   s="@start" ;;    # activates NavigatorBootstrap
    *)                                               s="" ;;
  esac
  bundles="${bundles:+$bundles,}reference:file:$jar$s"
done

cat > "$WORK/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=com.tallarix.rice.dashboardsuite.application
eclipse.product=com.tallarix.rice.dashboardsuite.product
INI

export GDK_BACKEND=${GDK_BACKEND:-x11} NO_AT_BRIDGE=${NO_AT_BRIDGE:-1} GSETTINGS_BACKEND=${GSETTINGS_BACKEND:-memory}
# through the launcher: EclipseStarter.main would keep the JVM alive after the window closes
exec java ${JAVA_OPTS:-} -Dosgi.framework="file:$RT/framework/org.eclipse.osgi.jar" \
  -jar "$RT/framework/org.eclipse.equinox.launcher.jar" \
  -configuration "$WORK/configuration" -data "$WORK/data" -consoleLog -clean "$@"
