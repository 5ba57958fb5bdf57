#!/usr/bin/env bash
# Installs the stand-in for IBM Caching Proxy where CPEnvironmentHelper expects it on Unix:
# etc/<locale>/ibmproxy.conf, sbin/htadm and server_root/protect/ under /opt/ibm/edge/cp.
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=/opt/ibm/edge/cp
mkdir -p "$root/etc/en_US" "$root/sbin" "$root/server_root/protect"
cp "$here/etc/en_US/ibmproxy.conf" "$root/etc/en_US/ibmproxy.conf"
cp "$here/sbin/htadm" "$root/sbin/htadm"
chmod +x "$root/sbin/htadm"
echo "Caching Proxy stand-in installed in $root"
